/*
 * Parses and renders a DELETE statement. The parsing constructor reads FROM and the table name,
 * then looks two tokens ahead for WHERE EXISTS. If both are there it takes SELECT and hands the
 * rest to a SubQuery; otherwise it rewinds and parses an ordinary WHERE clause and the statement
 * end. toSql prefers the EXISTS subquery over ordinary criteria when both could apply.
 */
package MisaZo;

public class DeleteStatement extends SqlStatement {
    private SubQuery whereExists;

    public DeleteStatement() {
    }

    public DeleteStatement(SqlParser parser) throws Exception {
        parseFrom(parser);
        // The mark lets the lookahead be undone, so parseWhere sees the WHERE token again. Because
        // && short-circuits, only one token is consumed when the first is not WHERE.
        int mark = parser.position();
        if (parser.nextToken().equals("WHERE") && parser.nextToken().equals("EXISTS")) {
            // SELECT is consumed here, so SubQuery starts parsing just after it.
            parser.expect("SELECT");
            whereExists = new SubQuery(parser);
        } else {
            parser.reset(mark);
            parseWhere(parser, true);
            parseEnd(parser);
        }
    }

    @Override
    protected SqlStatement newInstance() {
        return new DeleteStatement();
    }

    @Override
    public String toSql(SqlWriter writer) {
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ").append(writer.quoteIdentifier(tableName));
        if (whereExists != null)
            builder.append(" WHERE EXISTS ").append(whereExists.toSql(writer));
        else if (criteria != null) {
            builder.append(" WHERE ");
            appendWhere(builder, writer);
        }
        return builder.toString();
    }

    /**
     * Expects FROM, grabs the next token, and sets the table name.
     */
    public void parseFrom(SqlParser parser) throws Exception {
        parser.expect("FROM");
        Token token = parser.nextToken();

        // An empty token means the input ended right after FROM.
        if (token.isEmpty())
            throw parser.error(ExceptionFactory.localize("Expected table name but statement ended prematurely."));

        tableToken = token;
        tableName = token.text;
    }

    /**
     * @return we look for this kind of thing:
     *         DELETE FROM <table> WHERE EXISTS (SELECT 0 FROM....)
     */
    public SubQuery getWhereExists() {
        return whereExists;
    }

}

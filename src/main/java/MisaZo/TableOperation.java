package MisaZo;

/**
 * CREATE TABLE table [(column definitions)] or DROP TABLE table: an operation on
 * a whole table (a SimpleDB domain, which keeps no column definitions).
 */
public class TableOperation extends SqlStatement {
	public String operation;

	public TableOperation() {
	}

	/**
	 * Parses the statement after its CREATE or DROP keyword.
	 */
	public TableOperation(SqlParser parser, String operation) throws Exception {
		this.operation = operation.toUpperCase();
		parser.expect("TABLE");
		parseTable(parser, false);
		if (this.operation.equals("CREATE") && parser.skip("(")) {
			for (int depth = 1; depth > 0; ) {
				Token token = parser.nextToken();
				if (token.isEmpty())
					throw parser.unexpected(")", token);
				depth += token.isOperatorNamed("(") ? 1 : token.isOperatorNamed(")") ? -1 : 0;
			}
		}
		parseEnd(parser);
	}

	@Override
	protected SqlStatement newInstance() {
		return new TableOperation();
	}

	@Override
	public String toSql(SqlWriter writer) {
		return operation + " TABLE " + writer.quoteIdentifier(tableName);
	}
}

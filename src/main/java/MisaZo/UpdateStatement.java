package MisaZo;

/**
 * UPDATE table SET column = value, ... [WHERE ...]. Each column carries its value.
 */
public class UpdateStatement extends SqlStatement {
	public UpdateStatement() {
	}

	/**
	 * Parses the statement after its UPDATE keyword.
	 */
	public UpdateStatement(SqlParser parser) throws Exception {
		parseTable(parser, true);
		parser.expect("SET");
		do {
			QueryColumn column = new QueryColumn(parseName(parser, parser.nextToken(), "a column name").text);
			parser.expect("=");
			column.value = parseValue(parser);
			columns.add(column);
		} while (parser.skip(","));
		parseWhere(parser, true);
		parseEnd(parser);
	}

	@Override
	protected SqlStatement newInstance() {
		return new UpdateStatement();
	}

	@Override
	public String toSql(SqlWriter writer) {
		StringBuilder builder = new StringBuilder("UPDATE ").append(writer.quoteIdentifier(tableName)).append(" SET ");
		for (int i = 0; i < columns.size(); i++)
			builder.append(i > 0 ? ", " : "").append(writer.quoteIdentifier(columns.get(i).name)).append(" = ").append(formatValue(columns.get(i).value));
		if (criteria != null) {
			builder.append(" WHERE ");
			appendWhere(builder, writer);
		}
		return builder.toString();
	}
}

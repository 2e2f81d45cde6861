package MisaZo;

/**
 * INSERT INTO table (columns) VALUES (values), or INSERT INTO table (columns)
 * SELECT ...; UPSERT takes the same form. Each column carries its value.
 */
public class InsertStatement extends SqlStatement {
	private String verb = "INSERT";

	public InsertStatement() {
	}

	/**
	 * Parses the statement after its INSERT or UPSERT keyword.
	 */
	public InsertStatement(SqlParser parser, String verb) throws Exception {
		this.verb = verb;
		parser.expect("INTO");
		parseTable(parser, false);
		parser.expect("(");
		do {
			columns.add(new QueryColumn(parseName(parser, parser.nextToken(), "a column name").text));
		} while (parser.skip(","));
		parser.expect(")");
		Token token = parser.nextToken();
		if (token.isKeyword("SELECT"))
			sourceSelect = new SelectStatement(parser);
		else if (token.isKeyword("VALUES")) {
			parser.expect("(");
			int count = 0;
			do {
				Token value = parseValue(parser);
				if (count < columns.size())
					columns.get(count).value = value;
				count++;
			} while (parser.skip(","));
			parser.expect(")");
			if (count != columns.size())
				throw parser.error(verb + " names " + columns.size() + " columns but gives " + count + " values.");
		}
		else
			throw parser.unexpected("VALUES or SELECT", token);
		parseEnd(parser);
	}

	@Override
	protected SqlStatement newInstance() {
		return new InsertStatement();
	}

	@Override
	public String toSql(SqlWriter writer) {
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (QueryColumn column : columns) {
			names.append(names.length() > 0 ? ", " : "").append(writer.quoteIdentifier(column.name));
			if (column.value != null)
				values.append(values.length() > 0 ? ", " : "").append(formatValue(column.value));
		}
		String sql = verb + " INTO " + writer.quoteIdentifier(tableName) + " (" + names + ") ";
		return sql + (sourceSelect != null ? sourceSelect.toSql(writer) : "VALUES (" + values + ")");
	}
}

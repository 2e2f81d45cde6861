package MisaZo;

/**
 * The parsed form of one SQL statement: SELECT, INSERT, UPSERT, UPDATE, DELETE, or
 * CREATE/DROP TABLE. The getter of its kind returns the statement, the others
 * null; clauses holds the ORDER BY and GROUP BY of a SELECT. Bad SQL raises a
 * ConnectorException2 with the reason.
 */
public class SAAgent {
	public QueryClauses clauses = new QueryClauses();
	private String query;
	private SqlStatement statement;
	private SelectStatement select;
	private InsertStatement insert;
	private InsertStatement upsert;
	private UpdateStatement update;
	private DeleteStatement delete;
	private TableOperation tableOperation;
	private StoredQuery storedQuery;

	/**
	 * Parses the statement. With numberParameters, each positional ? is named
	 * after its place (the first @p1, then @p2 ...), the names its parameters go by.
	 */
	public static SAAgent parse(String sql, boolean numberParameters) throws Exception {
		SAAgent agent = new SAAgent();
		agent.query = sql;
		SqlParser parser = new SqlParser(sql, numberParameters);
		Token token = parser.nextToken();
		if (token.isKeyword("SELECT")) {
			agent.statement = agent.select = new SelectStatement(parser);
			agent.select.parseEnd(parser);
			agent.clauses = agent.select.clauses;
		}
		else if (token.isKeyword("INSERT"))
			agent.statement = agent.insert = new InsertStatement(parser, "INSERT");
		else if (token.isKeyword("UPSERT"))
			agent.statement = agent.upsert = new InsertStatement(parser, "UPSERT");
		else if (token.isKeyword("UPDATE"))
			agent.statement = agent.update = new UpdateStatement(parser);
		else if (token.isKeyword("DELETE"))
			agent.statement = agent.delete = new DeleteStatement(parser);
		else if (token.isKeyword("CREATE") || token.isKeyword("DROP"))
			agent.statement = agent.tableOperation = new TableOperation(parser, token.text);
		else
			throw parser.unexpected("SELECT, INSERT, UPSERT, UPDATE, DELETE, CREATE or DROP", token);
		return agent;
	}

	/**
	 * Parses the SQL of a stored query.
	 */
	public static SAAgent load(String source) throws Exception {
		return parse(source, true);
	}

	/**
	 * @return the SQL text as given
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * @return the statement written back with its table alias and quoted names
	 */
	public String getAliasedQuery() {
		return toSql(new SqlWriter());
	}

	public String toSql(SqlWriter writer) {
		return statement.toSql(writer);
	}

	public SelectStatement getSelect() {
		return select;
	}

	public InsertStatement getInsert() {
		return insert;
	}

	public InsertStatement getUpsert() {
		return upsert;
	}

	public UpdateStatement getUpdate() {
		return update;
	}

	public DeleteStatement getDelete() {
		return delete;
	}

	public TableOperation getTableOperation() {
		return tableOperation;
	}

	public StoredQuery getStoredQuery() {
		return storedQuery;
	}
}

package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SQL statement: the table it works on, its columns (with their values
 * in an INSERT or UPDATE), its WHERE criteria and, for a statement that takes its
 * rows from a SELECT, that SELECT. toSql writes it back through a SqlWriter.
 */
public abstract class SqlStatement {
	public String tableName;
	public Token tableToken;
	public String tableAlias;
	public ArrayList<QueryColumn> columns = new ArrayList<QueryColumn>();
	public CriteriaNode criteria;
	protected SelectStatement sourceSelect;

	protected abstract SqlStatement newInstance();

	public abstract String toSql(SqlWriter writer);

	public SelectStatement getSourceSelect() {
		return sourceSelect;
	}

	public List<String> getColumnNames() {
		List<String> names = new ArrayList<String>();
		for (QueryColumn column : columns)
			names.add(column.name);
		return names;
	}

	public String getQueryText() {
		return toSql(new SqlWriter());
	}

	/**
	 * Reads the table name, and its alias when allowAlias is set.
	 */
	protected void parseTable(SqlParser parser, boolean allowAlias) throws Exception {
		tableToken = parseName(parser, parser.nextToken(), "table name");
		tableName = tableToken.text;
		if (!allowAlias)
			return;
		Token token = parser.peekToken();
		if (token.isKeyword("AS")) {
			parser.nextToken();
			tableAlias = parseName(parser, parser.nextToken(), "alias").text;
		}
		else if (token.kind == TokenKind.Identifier && !token.isEmpty() && !token.isVariable() && !isClauseKeyword(token))
			tableAlias = parser.nextToken().text;
	}

	private static boolean isClauseKeyword(Token token) {
		for (String keyword : new String[] { "WHERE", "GROUP", "ORDER", "LIMIT", "OFFSET", "SET", "JOIN", "INNER", "LEFT", "RIGHT", "CROSS", "ON", "HAVING", "UNION" })
			if (token.isKeyword(keyword))
				return true;
		return false;
	}

	/**
	 * Reads a name (a column or table; a qualifier before a dot is dropped).
	 */
	protected static Token parseName(SqlParser parser, Token token, String what) throws Exception {
		while (true) {
			if (token.kind != TokenKind.Identifier || token.isEmpty() || token.isVariable())
				throw parser.unexpected(what, token);
			if (!parser.skip("."))
				return token;
			token = parser.nextToken();
		}
	}

	/**
	 * Reads a value: a string, number, boolean, NULL or parameter.
	 */
	protected static Token parseValue(SqlParser parser) throws Exception {
		Token token = parser.nextToken();
		if (token.isOperatorNamed("-") && parser.peekToken().kind == TokenKind.Number)
			return new Token("-" + parser.nextToken().text, TokenKind.Number);
		if (token.kind == TokenKind.Str || token.kind == TokenKind.Number || token.kind == TokenKind.Bool || token.kind == TokenKind.Null || token.isVariable())
			return token;
		throw parser.unexpected("a value", token);
	}

	/**
	 * Reads WHERE and the criteria after it; without WHERE, an error unless it is optional.
	 */
	protected void parseWhere(SqlParser parser, boolean optional) throws Exception {
		if (!parser.peekToken().isKeyword("WHERE")) {
			if (!optional)
				throw parser.unexpected("WHERE", parser.peekToken());
			return;
		}
		parser.nextToken();
		criteria = parseOr(parser);
	}

	private CriteriaNode parseOr(SqlParser parser) throws Exception {
		CriteriaNode node = parseAnd(parser);
		while (parser.peekToken().isKeyword("OR")) {
			parser.nextToken();
			node = new LogicalCriteria(node, LogicalOperator.Or, parseAnd(parser));
		}
		return node;
	}

	private CriteriaNode parseAnd(SqlParser parser) throws Exception {
		CriteriaNode node = parseCondition(parser);
		while (parser.peekToken().isKeyword("AND")) {
			parser.nextToken();
			node = new LogicalCriteria(node, LogicalOperator.And, parseCondition(parser));
		}
		return node;
	}

	private CriteriaNode parseCondition(SqlParser parser) throws Exception {
		Token token = parser.nextToken();
		if (token.isOperatorNamed("(")) {
			CriteriaNode node = parseOr(parser);
			parser.expect(")");
			return node;
		}
		Token operand = parseName(parser, token, "a column name");
		Token op = parser.nextToken();
		String operator = op.text;
		if (op.isKeyword("IS")) {
			operator = parser.peekToken().isKeyword("NOT") ? "IS " + parser.nextToken().text : op.text;
			Token value = parser.nextToken();
			if (value.kind != TokenKind.Null)
				throw parser.unexpected("NULL", value);
			return new ConditionCriteria(operand, operator, value);
		}
		if (op.isKeyword("NOT") && parser.peekToken().isKeyword("LIKE"))
			operator = "NOT " + parser.nextToken().text;
		else if (!op.isKeyword("LIKE") && !(op.kind == TokenKind.Operator && "= != <> < > <= >=".contains(op.text)))
			throw parser.unexpected("a comparison operator after '" + operand.text + "'", op);
		return new ConditionCriteria(operand, operator, parseValue(parser));
	}

	/**
	 * Expects the end of the statement, after an optional semicolon.
	 */
	protected void parseEnd(SqlParser parser) throws Exception {
		parser.skip(";");
		if (!parser.isAtEnd())
			throw parser.error("Unexpected '" + parser.peekToken().text + "' after the end of the statement.");
	}

	protected void appendWhere(StringBuilder builder, SqlWriter writer) {
		appendCriteria(criteria, builder, writer);
	}

	private static void appendCriteria(CriteriaNode node, StringBuilder builder, SqlWriter writer) {
		if (node instanceof LogicalCriteria) {
			LogicalCriteria lc = (LogicalCriteria) node;
			builder.append("(");
			appendCriteria(lc.left, builder, writer);
			builder.append(lc.operator == LogicalOperator.And ? " AND " : " OR ");
			appendCriteria(lc.right, builder, writer);
			builder.append(")");
			return;
		}
		ConditionCriteria cc = (ConditionCriteria) node;
		builder.append(writer.quoteIdentifier(cc.operand.text)).append(" ").append(cc.operator.toUpperCase()).append(" ").append(formatValue(cc.value));
	}

	protected static String formatValue(Token value) {
		return value.isVariable() ? value.text : SqlFormatter.formatLiteral(value);
	}
}

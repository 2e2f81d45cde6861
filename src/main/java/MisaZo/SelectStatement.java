package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT columns FROM table [alias] [WHERE ...] [GROUP BY ...] [ORDER BY col [ASC|DESC], ...]
 * [LIMIT n] [OFFSET n]. The columns are *, names, constants or function calls,
 * each with an optional alias; limit and offset are -1 when not given.
 */
public class SelectStatement extends SqlStatement {
	public List<JoinInfo> joins = new ArrayList<JoinInfo>();
	public QueryClauses clauses = new QueryClauses();
	public int limit = -1;
	public int offset = -1;

	public SelectStatement() {
	}

	/**
	 * Parses the statement after its SELECT keyword.
	 */
	public SelectStatement(SqlParser parser) throws Exception {
		do {
			QueryColumn column = parseColumn(parser, parser.nextToken());
			Token token = parser.peekToken();
			if (token.isKeyword("AS")) {
				parser.nextToken();
				column.alias = parseName(parser, parser.nextToken(), "alias").text;
			}
			else if (token.kind == TokenKind.Identifier && !token.isEmpty() && !token.isVariable() && !token.isKeyword("FROM"))
				column.alias = parser.nextToken().text;
			columns.add(column);
		} while (parser.skip(","));
		parser.expect("FROM");
		parseTable(parser, true);
		parseWhere(parser, true);
		if (parser.peekToken().isKeyword("GROUP")) {
			parser.nextToken();
			parser.expect("BY");
			do {
				clauses.groupBy.add(parseName(parser, parser.nextToken(), "a column name"));
			} while (parser.skip(","));
		}
		if (parser.peekToken().isKeyword("ORDER")) {
			parser.nextToken();
			parser.expect("BY");
			do {
				String column = parseName(parser, parser.nextToken(), "a column name").text;
				SortDirection direction = SortDirection.Asc;
				if (parser.peekToken().isKeyword("DESC"))
					direction = SortDirection.Desc;
				if (parser.peekToken().isKeyword("ASC") || parser.peekToken().isKeyword("DESC"))
					parser.nextToken();
				clauses.orderBy.add(new OrderByItem(column, direction));
			} while (parser.skip(","));
		}
		if (parser.peekToken().isKeyword("LIMIT")) {
			parser.nextToken();
			limit = parseCount(parser, "LIMIT");
		}
		if (parser.peekToken().isKeyword("OFFSET")) {
			parser.nextToken();
			offset = parseCount(parser, "OFFSET");
		}
	}

	private static int parseCount(SqlParser parser, String clause) throws Exception {
		Token token = parser.nextToken();
		if (token.kind == TokenKind.Number && token.text.matches("\\d{1,9}"))
			return Integer.parseInt(token.text);
		throw parser.unexpected("a whole number after " + clause, token);
	}

	private static QueryColumn parseColumn(SqlParser parser, Token token) throws Exception {
		if (token.isOperatorNamed("*"))
			return new QueryColumn("*");
		if (token.kind == TokenKind.Str || token.kind == TokenKind.Number || token.kind == TokenKind.Bool || token.kind == TokenKind.Null)
			return new QueryColumn(token.text, ColumnKind.Constant, token);
		Token name = parseName(parser, token, "a column");
		if (!parser.skip("("))
			return new QueryColumn(name.text);
		FunctionColumn function = new FunctionColumn(name.text);
		if (!parser.skip(")")) {
			do {
				function.getArguments().add(parseColumn(parser, parser.nextToken()));
			} while (parser.skip(","));
			parser.expect(")");
		}
		return function;
	}

	@Override
	protected SqlStatement newInstance() {
		return new SelectStatement();
	}

	@Override
	public String toSql(SqlWriter writer) {
		StringBuilder builder = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.size(); i++) {
			QueryColumn column = columns.get(i);
			builder.append(i > 0 ? ", " : "").append(column.toSql(writer));
			if (!column.alias.equals(column.name))
				builder.append(" AS ").append(writer.quoteIdentifier(column.alias));
		}
		builder.append(" FROM ").append(writer.quoteIdentifier(tableName));
		if (tableAlias != null)
			builder.append(" AS ").append(writer.quoteIdentifier(tableAlias));
		if (criteria != null) {
			builder.append(" WHERE ");
			appendWhere(builder, writer);
		}
		for (int i = 0; i < clauses.groupBy.size(); i++)
			builder.append(i > 0 ? ", " : " GROUP BY ").append(writer.quoteIdentifier(clauses.groupBy.get(i).text));
		for (int i = 0; i < clauses.orderBy.size(); i++) {
			OrderByItem item = clauses.orderBy.get(i);
			builder.append(i > 0 ? ", " : " ORDER BY ").append(writer.quoteIdentifier(item.column)).append(item.direction == SortDirection.Asc ? " ASC" : " DESC");
		}
		if (limit >= 0)
			builder.append(" LIMIT ").append(limit);
		if (offset >= 0)
			builder.append(" OFFSET ").append(offset);
		return builder.toString();
	}
}

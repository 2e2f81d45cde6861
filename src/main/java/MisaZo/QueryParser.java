package MisaZo;

/** Reads a query clause token by token (MemoryQuery); format writes a token back as SQL. */
class QueryParser extends SqlTokenizer {
	QueryParser(String text) {
		super(text);
	}

	Token nextToken() throws ConnectorException2 {
		return next();
	}

	/** The text of the next token (a string literal's without its quotes). */
	String readString() throws ConnectorException2 {
		return next().text;
	}

	/** A name as a quoted identifier, anything else as a literal. */
	static String format(Token token, QueryContext context) {
		return token.kind == TokenKind.Identifier ? new SqlWriter().quoteIdentifier(token.text) : SqlFormatter.formatLiteral(token);
	}
}

package MisaZo;

/**
 * Formats the values of SQL criteria: literals as SQL text, and for the engine's
 * temporary database also names and variables.
 */
public class SqlFormatter {
	/**
	 * @return a string in single quotes (a quote inside written twice), NULL, or the number or boolean as written
	 */
	public static String formatLiteral(Token token) {
		if (token.kind == TokenKind.Str)
			return "'" + token.text.replace("'", "''") + "'";
		if (token.kind == TokenKind.Null)
			return "NULL";
		return token.text;
	}

	/**
	 * @return a variable as the parameter style writes it, a name as [name], or the literal
	 */
	public static String formatValue(Token token, ParameterStyle style) {
		if (token.isVariable())
			return token.resolve(style);
		if (token.kind == TokenKind.Identifier)
			return new SqlWriter().quoteIdentifier(token.text);
		return formatLiteral(token);
	}
}

package MisaZo;

/**
 * Splits SQL text into tokens: names (bare, or quoted with "", `` or []), string
 * literals in single quotes ('' stands for a quote), numbers, operators and
 * punctuation, and comments (-- to the end of the line, or between slash-star
 * and star-slash). The braces of JDBC escapes ({fn ...}) are read as suppressed
 * tokens, which the parser skips.
 */
public class SqlTokenizer {
	private final String text;
	private int pos = 0;
	private Token current = Token.EMPTY;
	private boolean suppressed = false;
	private Token peeked = null;
	private boolean peekedSuppressed = false;

	public SqlTokenizer(String text) {
		this.text = text == null ? "" : text;
	}

	public boolean isAtEnd() {
		if (peeked != null)
			return false;
		skipSpaces();
		return pos >= text.length();
	}

	public Token current() {
		return current;
	}

	/**
	 * @return whether the token last read by next() is one to skip
	 */
	public boolean isSuppressed() {
		return suppressed;
	}

	public Token peek() throws ConnectorException2 {
		if (peeked == null) {
			boolean currentSuppressed = suppressed;
			suppressed = false;
			peeked = read();
			peekedSuppressed = suppressed;
			suppressed = currentSuppressed;
		}
		return peeked;
	}

	public Token next() throws ConnectorException2 {
		peek();
		current = peeked;
		suppressed = peekedSuppressed;
		peeked = null;
		return current;
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private Token read() throws ConnectorException2 {
		skipSpaces();
		if (pos >= text.length())
			return Token.EMPTY;
		int start = pos;
		char c = text.charAt(pos);
		char n = pos + 1 < text.length() ? text.charAt(pos + 1) : '\0';
		if (c == '-' && n == '-') {
			int end = text.indexOf('\n', pos);
			pos = end < 0 ? text.length() : end;
			return new Token(text.substring(start, pos), TokenKind.Comment);
		}
		if (c == '/' && n == '*') {
			int end = text.indexOf("*/", pos + 2);
			if (end < 0)
				throw error("Comment is not closed", start);
			pos = end + 2;
			return new Token(text.substring(start, pos), TokenKind.Comment);
		}
		if (c == '\'')
			return new Token(readQuoted('\'', start), true, TokenKind.Str);
		if (c == '"' || c == '`')
			return new Token(readQuoted(c, start), true, TokenKind.Identifier);
		if (c == '[')
			return new Token(readQuoted(']', start), true, TokenKind.Identifier);
		if (c == '{' || c == '}') {
			pos++;
			suppressed = true;
			return c == '{' ? Token.OPEN_BRACE : Token.CLOSE_BRACE;
		}
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(n))) {
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				pos++;
			String number = text.substring(start, pos);
			try {
				Double.parseDouble(number);
			}
			catch (NumberFormatException e) {
				throw error("Invalid number '" + number + "'", start);
			}
			return new Token(number, TokenKind.Number);
		}
		if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
			pos++;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_@#$".indexOf(text.charAt(pos)) >= 0))
				pos++;
			String word = text.substring(start, pos);
			if (word.equalsIgnoreCase("NULL"))
				return new Token(word, TokenKind.Null);
			if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE"))
				return new Token(word, TokenKind.Bool);
			return new Token(word, TokenKind.Identifier);
		}
		if (c == '?') {
			pos++;
			return new Token("?", TokenKind.Identifier);
		}
		String pair = text.substring(pos, Math.min(pos + 2, text.length()));
		if (pair.equals("<=") || pair.equals(">=") || pair.equals("<>") || pair.equals("!=") || pair.equals("||")) {
			pos += 2;
			return new Token(pair, TokenKind.Operator);
		}
		if ("=<>(),*+-/%;.".indexOf(c) >= 0) {
			pos++;
			return new Token(String.valueOf(c), TokenKind.Operator);
		}
		throw error("Unexpected character '" + c + "'", start);
	}

	// Reads a quoted string or name; the closing quote written twice stands for itself
	private String readQuoted(char close, int start) throws ConnectorException2 {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length())
				throw error((close == '\'' ? "String literal" : "Quoted name") + " is not closed", start);
			char c = text.charAt(pos++);
			if (c == close) {
				if (pos < text.length() && text.charAt(pos) == close) {
					pos++;
				}
				else
					return sb.toString();
			}
			sb.append(c);
		}
	}

	private ConnectorException2 error(String message, int at) {
		return new ConnectorException2(SqlParser.ERROR_CODE, message + " at position " + (at + 1) + ".");
	}
}

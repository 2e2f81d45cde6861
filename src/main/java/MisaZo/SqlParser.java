package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the significant tokens of one SQL statement (comments and JDBC escape
 * braces left out) and hands them to the statement classes one at a time, with
 * a position that can be marked and reset. When numberParameters is set, each
 * positional parameter ? is named after its place: @p1, @p2 ...
 */
public class SqlParser {
	public static final String ERROR_CODE = "SqlSyntaxError";

	private final List<Token> tokens = new ArrayList<Token>();
	private int position = 0;

	public SqlParser(String sql, boolean numberParameters) throws Exception {
		SqlTokenizer reader = new SqlTokenizer(sql);
		int parameters = 0;
		while (!reader.isAtEnd()) {
			Token token = TokenReaderUtil.nextSignificantToken(reader);
			if (token == Token.EMPTY)
				break;
			if (numberParameters && !token.quoted && token.equals(Token.UNKNOWN))
				token = new Token("@p" + (++parameters), TokenKind.Identifier);
			tokens.add(token);
		}
	}

	/**
	 * @return the next token, or Token.EMPTY at the end of the statement
	 */
	public Token nextToken() {
		return position < tokens.size() ? tokens.get(position++) : Token.EMPTY;
	}

	public Token peekToken() {
		return position < tokens.size() ? tokens.get(position) : Token.EMPTY;
	}

	public int position() {
		return position;
	}

	public void reset(int mark) {
		position = mark;
	}

	public boolean isAtEnd() {
		return position >= tokens.size();
	}

	/**
	 * Reads the next token, which must be the given keyword or operator.
	 */
	public void expect(String text) throws ConnectorException2 {
		Token token = nextToken();
		if (token.kind == TokenKind.Str || token.quoted || !token.equals(text))
			throw unexpected(text, token);
	}

	/**
	 * Reads the next token if it is the given operator.
	 */
	public boolean skip(String operator) {
		if (!peekToken().isOperatorNamed(operator))
			return false;
		position++;
		return true;
	}

	public ConnectorException2 error(String message) {
		return new ConnectorException2(ERROR_CODE, message);
	}

	public ConnectorException2 unexpected(String expected, Token found) {
		return error("Expected " + expected + " but " + (found.isEmpty() ? "the statement ended." : "found '" + found.text + "'."));
	}
}

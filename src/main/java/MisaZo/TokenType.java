package MisaZo;

/** The token kinds under the name MemoryQuery uses. */
class TokenType {
	static final TokenKind Identifier = TokenKind.Identifier, Str = TokenKind.Str;
}

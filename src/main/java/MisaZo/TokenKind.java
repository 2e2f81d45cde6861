package MisaZo;

/**
 * The kind of a SQL token: a name (keyword, column, table or variable), a string
 * literal, a number, a boolean, NULL, an operator or punctuation mark, or a comment.
 */
public enum TokenKind {
	Identifier,
	Str,
	Number,
	Bool,
	Null,
	Operator,
	Comment
}

package MisaZo;

/** Reads the length of a literal in a token stream (TokenReader). */
class VarintReader {
	static int parseLength(String s) {
		return NumberParser.parseInt(s);
	}
}

/*
 * Reads space-separated tokens, moving position toward end. A {n} literal yields its n data
 * characters, a quoted string yields its unescaped content, a parenthesized group is returned
 * whole including any nesting, and anything else runs to the next space.
 */
package MisaZo;

class TokenReader {
	private String text;
	private int position = 0;
	private int end;

	TokenReader(String text) {
		this(text, false);
	}

	TokenReader(String text, boolean ignoreParens) {
		this.text = text;
		end = text.length();

		// A leading '(' and a trailing ')' are dropped independently, so "(a b)" reads as the
		// tokens a and b.
		if(ignoreParens && end > 0) {
			if(text.charAt(0) == '(')
				position++;
			if(text.charAt(end - 1) == ')')
				end--;
		}
	}

	String nextToken() {
		return readToken(true);
	}

	String readToken(boolean shouldQuote) {
		if(!hasMore())
			return "";

		try {
			char c = text.charAt(position++);
			// Leading spaces are skipped; if only spaces remain, charAt overruns and the catch
			// below returns "".
			while(c == ' ')
				c = text.charAt(position++);
			int token = position - 1;

			if(c == '{') {
				// literal: {length} followed by CRLF and the data
				int end = this.text.indexOf('}', this.position);
				int len = VarintReader.parseLength(text.substring(token + 1, end));
				// For the text {3}, CRLF, "abc def": end is 2 and len is 3, so position becomes 8,
				// "abc" is returned, and the following space is skipped.
				position = end + 1 + "\r\n".length() + len;
				int tokenEnd = position;
				if(position < this.end && text.charAt(position) == ' ')
					this.position++;
				return text.substring(end + 1 + "\r\n".length(), tokenEnd);
			}
			if(c == '"') {
				StringBuffer sb = new StringBuffer();
				// readQuoted stops at the closing quote; adding 2 skips that quote and the
				// separating space.
				position = readQuoted(text, position, sb) + 2;
				return sb.toString();
			}
			if(c == '(') {
				int level = 1;
				do {
					if(position >= end)
						break;
					// Quoted strings and literals inside the group are jumped over, so parentheses
					// inside them do not change the level.
					switch(text.charAt(position++)) {
					case '"':
						position = text.indexOf('"', position);
						while(text.charAt(position - 1) == '\\')
							position = text.indexOf('"', position + 1);
						position++;
						break;

					case '(':
						level++;
						break;

					case ')':
						level--;
						break;

					case '{':
						int rbrace = text.indexOf('}', position);
						int len = VarintReader.parseLength(text.substring(position, rbrace));
						position = rbrace + 1 + len + "\r\n".length();
						break;
					}
				} while(level != 0);

				int tokenEnd = position;
				if(position < this.end && text.charAt(position) == ' ')
					position++;
				return text.substring(token, tokenEnd);
			} else {
				int pos = position;
				position = text.indexOf(' ', pos);
				// With no later space the token runs to end. For "abc def", the first call finds
				// index 3, moves position to 4 and returns "abc".
				if(position++ == -1)
					position = end + 1;

				int len = position - 1 - token;
				return text.substring(token, token + len);
			}
			
		} catch(IndexOutOfBoundsException ie) {
			position = end;
		}
		return "";
	}

	/**
	 * Returns the text between the last quote and the closest earlier quote that has no backslash
	 * before it, with escapes left in place; position is never moved.
	 */
	String lastQuotedValue() {
		if(!hasMore()) {
			return "";
		} else {
			try {
				int endl = text.lastIndexOf('"');
				int startl;
				for(startl = text.lastIndexOf('"', endl - 1); startl != 0 && text.charAt(startl - 1) == '\\'; startl = text.lastIndexOf('"', startl - 1));
				return text.substring(startl + 1, endl);
			} catch(IndexOutOfBoundsException ie) {
				return "";
			}
		}
	}

	/**
	 * Unescapes only \" and \\; any other backslash pair is kept as both characters. Returns the
	 * index of the closing quote, or the text length if there is none.
	 */
	static int readQuoted(String text, int position, StringBuffer buffer) {
		int len = text.length();
		for(; position < len; position++) {
			char c = text.charAt(position);
			if(c == '"')
				break;
			if(c == '\\' && position < len - 1) {
				position++;
				char escaped = text.charAt(position);
				if(escaped != '"' && escaped != '\\')
					buffer.append(c);
				c = escaped;
			}
			buffer.append(c);
		}

		return position;
	}

	static String quote(String data, boolean ignoreQuotes) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if(c == '\\' || c == '"') {
				// With ignoreQuotes, a quote or backslash in the first or last place is dropped
				// instead of escaped.
				if(ignoreQuotes && (i == 0 || i + 1 == data.length()))
					continue;
				sb.append('\\');
			}
			sb.append(c);
		}

		return '"' + sb.toString() + '"';
	}

	boolean hasMore() {
		return position < end;
	}
}

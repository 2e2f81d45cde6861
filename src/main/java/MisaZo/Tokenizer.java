package MisaZo;

/**
 * Splits a string on a delimiter: nextToken skips empty parts, nextPart
 * returns the next part (empty or not) and "" past the end.
 */
public class Tokenizer {
	private String[] parts = new String[0];
	private int position;

	public void tokenize(String s, String delimiter) {
		parts = StringUtil.split(s, delimiter);
		position = 0;
	}

	public boolean hasMoreTokens() {
		while (position < parts.length && parts[position].length() == 0)
			position++;
		return position < parts.length;
	}

	public String nextToken() {
		return hasMoreTokens() ? parts[position++] : "";
	}

	public String nextPart() {
		return position < parts.length ? parts[position++] : "";
	}

	public void init(String s, String delimiter) {
		tokenize(s, delimiter);
	}
}

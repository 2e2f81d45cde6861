package MisaZo;

/**
 * Splits a string on a delimiter: nextToken skips empty parts (unless
 * setReturnEmpty(true)), nextPart returns the next part (empty or not) and
 * "" past the end.
 */
public class Tokenizer {
	private String[] parts = new String[0];
	private int position;
	private boolean returnEmpty;

	public Tokenizer() {
	}

	public Tokenizer(String s, String delimiter, boolean returnEmpty) {
		this.returnEmpty = returnEmpty;
		tokenize(s, delimiter);
	}

	public void tokenize(String s, String delimiter) {
		parts = StringUtil.split(s, delimiter);
		position = 0;
	}

	public void reset(String s, String delimiter) {
		tokenize(s, delimiter);
	}

	public void setReturnEmpty(boolean returnEmpty) {
		this.returnEmpty = returnEmpty;
	}

	public void clear() {
		parts = new String[0];
		position = 0;
	}

	public boolean hasMoreTokens() {
		while (!returnEmpty && position < parts.length && parts[position].length() == 0)
			position++;
		return position < parts.length;
	}

	public String nextToken() {
		return hasMoreTokens() ? parts[position++] : "";
	}

	public String nextElement() {
		return nextToken();
	}

	public String nextPart() {
		return position < parts.length ? parts[position++] : "";
	}

	public void init(String s, String delimiter) {
		tokenize(s, delimiter);
	}
}

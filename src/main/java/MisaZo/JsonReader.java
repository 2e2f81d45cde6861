package MisaZo;

/**
 * Reads a parsed JSON document by paths, as XmlReader does: the document is
 * the element "json", object members are child elements by name, "[i]" is
 * the i-th member or array entry (1-based) and ".." the parent. getText gives
 * the JSON text of the selected value (strings keep their quotes).
 */
public class JsonReader {
	private JsonNode root;
	private JsonNode current;
	private boolean validate = true;
	private String input;
	private int pos;

	public JsonReader(Object parent, Object owner) {
	}

	public void reset() {
		root = null;
		current = null;
	}

	/** When false, malformed JSON gives an empty document instead of an error. */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void parse(String text) {
		reset();
		input = text;
		pos = 0;
		try {
			JsonNode document = new JsonNode();
			document.children.add(value("json", null));
			document.children.get(0).parent = document;
			skipSpace();
			if (pos < input.length())
				throw new IllegalArgumentException("text after the JSON value");
			root = document;
			current = document.children.get(0);
		} catch (RuntimeException e) {
			if (validate)
				throw new CryptoException2(101, "Invalid JSON: " + e.getMessage());
		}
	}

	private void skipSpace() {
		while (pos < input.length() && Character.isWhitespace(input.charAt(pos)))
			pos++;
	}

	private JsonNode value(String name, JsonNode parent) {
		skipSpace();
		JsonNode v = new JsonNode();
		v.name = name;
		v.parent = parent;
		int start = pos;
		char c = input.charAt(pos);
		if (c == '{' || c == '[') {
			pos++;
			skipSpace();
			char close = c == '{' ? '}' : ']';
			while (input.charAt(pos) != close) {
				String member = "";
				if (c == '{') {
					int s = pos;
					string();
					member = input.substring(s + 1, pos - 1);
					skipSpace();
					if (input.charAt(pos++) != ':')
						throw new IllegalArgumentException("':' expected at " + pos);
				}
				v.children.add(value(member, v));
				skipSpace();
				if (input.charAt(pos) == ',') {
					pos++;
					skipSpace();
				}
			}
			pos++;
		} else if (c == '"') {
			string();
		} else {
			while (pos < input.length() && ",}] \t\r\n".indexOf(input.charAt(pos)) < 0)
				pos++;
		}
		v.text = input.substring(start, pos);
		return v;
	}

	private void string() {
		pos++;
		while (input.charAt(pos) != '"')
			pos += input.charAt(pos) == '\\' ? 2 : 1;
		pos++;
	}

	/** The value at the path; null when there is none. */
	public JsonNode select(String path) {
		JsonNode v = path.startsWith("/") ? root : current;
		for (String step : path.split("/")) {
			if (v == null)
				return null;
			if (step.length() == 0 || step.equals("."))
				continue;
			if (step.equals("..")) {
				v = v.parent;
				continue;
			}
			String name = step;
			int index = 1;
			int open = step.indexOf('[');
			if (open >= 0) {
				name = step.substring(0, open);
				index = NumberParser.parseInt(step.substring(open + 1, step.indexOf(']', open)));
			}
			JsonNode found = null;
			for (JsonNode c : v.children)
				if ((name.length() == 0 || c.name.equals(name)) && --index == 0) {
					found = c;
					break;
				}
			v = found;
		}
		return v == root ? null : v;
	}

	public boolean hasPath(String path) {
		return select(path) != null;
	}

	public void selectPath(String path) {
		JsonNode v = select(path);
		if (v == null)
			throw new CryptoException2(102, "JSON path not found: " + path);
		current = v;
	}

	public String getText() {
		return current == null ? "" : current.text;
	}

	public int getInt() {
		return NumberParser.parseInt(getText());
	}
}

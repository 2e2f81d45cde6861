package MisaZo;

/**
 * An element of a parsed XML document: its name (without a namespace
 * prefix) and its text.
 */
public class XmlNode {
	private final String name;
	private final String text;

	public XmlNode(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}
}

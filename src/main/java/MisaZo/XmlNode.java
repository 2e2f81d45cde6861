package MisaZo;

/** A child element of an XML reader's current element: its name, text, namespace URI and prefix. */
public class XmlNode {
	private final String name, text, namespace, prefix;

	public XmlNode(String name, String text, String namespace, String prefix) {
		this.name = name;
		this.text = text;
		this.namespace = namespace;
		this.prefix = prefix;
	}

	public String getName() { return name; }
	public String getText() { return text; }
	public String getValue() { return text; }
	public String getNamespace() { return namespace; }
	public String getPrefix() { return prefix; }
}

package MisaZo;

/** An attribute of the element an XmlFilter is at: prefix, local name and value. */
class AttributeDecl {
	private final String prefix;
	private final String localName;
	private final String value;

	AttributeDecl(String prefix, String localName, String value) {
		this.prefix = prefix;
		this.localName = localName;
		this.value = value;
	}

	String getPrefix() {
		return prefix;
	}

	String getLocalName() {
		return localName;
	}

	String getValue() {
		return value;
	}
}

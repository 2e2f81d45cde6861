package MisaZo;

/** An element of an OData CSDL schema, by its tag name; localName gives a namespace-qualified name's last part. */
public class SchemaElement implements Cloneable {
	protected String tagName = "";

	public SchemaElement() {
	}

	public SchemaElement(String tagName, ElementAttributes attributes) {
		this.tagName = tagName;
	}

	protected String localName(String qualifiedName) {
		return qualifiedName == null ? null : qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
	}
}

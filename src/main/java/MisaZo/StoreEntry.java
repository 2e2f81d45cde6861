package MisaZo;

/** An attribute of an XML element: its name, value, namespace URI and prefix. */
public class StoreEntry {
	private final String name, value, namespace, prefix;

	public StoreEntry(String name, String value, String namespace, String prefix) {
		this.name = name;
		this.value = value;
		this.namespace = namespace;
		this.prefix = prefix;
	}

	public String getName() { return name; }
	public String getValue() { return value; }
	public String getType() { return namespace; }
	public String getFlags() { return prefix; }
}

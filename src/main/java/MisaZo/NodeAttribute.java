package MisaZo;

/** An attribute of a script element. */
public class NodeAttribute {
	private final String name;
	private final String value;

	public NodeAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

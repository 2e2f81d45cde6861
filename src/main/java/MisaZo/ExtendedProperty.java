package MisaZo;

/** A property CalDavClient writes into an event as it is given: a name ("X-NAME;PARAM=x" holds parameters) and a value. */
public class ExtendedProperty {
	private final String name;
	private final String value;

	public ExtendedProperty(String name, String value) {
		this.name = name == null ? "" : name;
		this.value = value == null ? "" : value;
	}

	/** The name without its parameters. */
	public String getName() {
		return name.indexOf(';') < 0 ? name : name.substring(0, name.indexOf(';'));
	}

	public String getValue() {
		return value;
	}

	/** The parameters given after the name ("PARAM=x;OTHER=y"), "" if none. */
	public String getParameters() {
		return name.indexOf(';') < 0 ? "" : name.substring(name.indexOf(';') + 1);
	}

	public static ExtendedProperty copy(Object property) {
		return new ExtendedProperty(((ExtendedProperty) property).name, ((ExtendedProperty) property).value);
	}

	public static boolean areEqual(Object a, Object b) {
		ExtendedProperty x = (ExtendedProperty) a, y = (ExtendedProperty) b;
		return x.name.equals(y.name) && x.value.equals(y.value);
	}
}

package MisaZo;

/**
 * An attribute of an SNS platform endpoint: its type (0 CustomUserData,
 * 1 Enabled, 2 Token) and value.
 */
public class EndpointAttribute {
	private static final String[] NAMES = { "CustomUserData", "Enabled", "Token" };

	private int type;
	private String value = "";

	/** The type of an attribute name (case-insensitive); 0 for a name not known. */
	public static int typeFromName(String name) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name))
				return i;
		return 0;
	}

	public static String typeName(int type) {
		return type >= 0 && type < NAMES.length ? NAMES[type] : NAMES[0];
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

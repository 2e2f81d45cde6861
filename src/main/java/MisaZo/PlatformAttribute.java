package MisaZo;

/**
 * An attribute of an SNS platform application: its type (0 PlatformCredential,
 * 1 PlatformPrincipal, 2 EventEndpointCreated, 3 EventEndpointDeleted,
 * 4 EventEndpointUpdated, 5 EventDeliveryFailure, 6 another attribute, named
 * by its name) and value.
 */
public class PlatformAttribute {
	private static final String[] NAMES = { "PlatformCredential", "PlatformPrincipal", "EventEndpointCreated",
			"EventEndpointDeleted", "EventEndpointUpdated", "EventDeliveryFailure" };

	private int type;
	private String name = "";
	private String value = "";

	/** The type of an attribute name (case-insensitive); 6 for another name, which is kept as this attribute's name. */
	public int typeFromName(String name) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name))
				return i;
		this.name = name;
		return NAMES.length;
	}

	/** The attribute's name in a request: its type's, or its own name for another attribute. */
	public String getKeyName() {
		return type >= 0 && type < NAMES.length ? NAMES[type] : name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

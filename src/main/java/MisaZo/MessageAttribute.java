package MisaZo;

/**
 * A message attribute of an SNS publish: its name, data type (0 String,
 * 1 Number, 2 Binary) and value (Base64 for Binary).
 */
public class MessageAttribute {
	private static final String[] TYPES = { "String", "Number", "Binary" };

	private String name = "";
	private int dataType;
	private String value = "";

	public static String typeName(int dataType) {
		return dataType >= 0 && dataType < TYPES.length ? TYPES[dataType] : TYPES[0];
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

package MisaZo;

/**
 * A SET option of a session: its name, its TDS type and its value.
 */
class SessionOption {
	private final String name;
	private final DataType type;
	private Object value;

	SessionOption(String name, DataType type) {
		this.name = name;
		this.type = type;
	}

	String getName() {
		return name;
	}

	DataType getType() {
		return type;
	}

	void setValue(Object value) {
		this.value = value;
	}
}

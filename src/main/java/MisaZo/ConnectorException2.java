package MisaZo;

/**
 * An error raised by an operation, a formatter or a script tag: a code naming
 * where it came from, the message, and optional details.
 */
public class ConnectorException2 extends Exception {
	private final String code;
	private final String details;

	public ConnectorException2(String code, String message) {
		this(code, message, null);
	}

	public ConnectorException2(String code, String message, String details) {
		super(message);
		this.code = code;
		this.details = details;
	}

	public String getCode() {
		return code;
	}

	public String getDetails() {
		return details;
	}

	public String toString() {
		return code + ": " + getMessage();
	}
}

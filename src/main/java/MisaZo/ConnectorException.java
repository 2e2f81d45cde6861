package MisaZo;

/**
 * Connector specific error.
 */
class ConnectorException extends ConnectorException2 {
	/**
	 * Constructs a new exception with the specified error code and detail message.
	 * 
	 * @param code
	 * @param message 
	 */
	public ConnectorException(String code, String message) {
		super(code, message);
	}

	/**
	 * Constructs a new exception with the specified error code, detail message and details.
	 * 
	 * @param code
	 * @param message
	 * @param details
	 */
	public ConnectorException(String code, String message, String details) {
		super(code, message, details);
	}

	public ConnectorException(ConnectorException2 e) {
		super(e.getCode(), e.getMessage(), e.getDetails());
	}


}

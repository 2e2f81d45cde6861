package MisaZo;

/**
 * The error of an operation that failed on another exception: a component's
 * error keeps its code and message.
 */
public class OperationException extends ConnectorException2 {

	public OperationException(Exception e) {
		super(e instanceof ConnectorException2 ? ((ConnectorException2) e).getCode() : "" + ErrorCodeException.errorCodeOf(e),
				e instanceof ConnectorException2 ? e.getMessage() : ErrorCodeException.describe(e));
		initCause(e);
	}

	public OperationException(String message) {
		super("700", message);
	}
}

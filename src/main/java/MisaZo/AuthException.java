package MisaZo;

/** A script refused to a request that has not signed in (rsb:restrict); the request was answered 401. */
public class AuthException extends ConnectorException2 {

	public AuthException(ConnectorException2 e) {
		super(e.getCode(), e.getMessage(), e.getDetails());
		initCause(e);
	}
}

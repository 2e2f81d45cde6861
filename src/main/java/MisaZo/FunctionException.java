package MisaZo;

/** ConnectorException2 under the name the S3 settings helper declares. */
public class FunctionException extends ConnectorException2 {
	public FunctionException(String code, String message) {
		super(code, message);
	}
}

package MisaZo;

/** An error the Amazon Product Advertising service reported in its reply. */
public class ServiceErrorException extends ConnectorException2 {
	public ServiceErrorException(String message) { super("AmazonServiceError", message); }
}

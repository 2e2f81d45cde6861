package MisaZo;

/** A node of an XML pipeline that cannot be processed. */
public class ProcessingException extends ErrorCodeException {
	public ProcessingException(int code, String message) {
		super(code, message);
	}
}

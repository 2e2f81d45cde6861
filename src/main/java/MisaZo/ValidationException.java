package MisaZo;

/**
 * ErrorCodeException under the name MultipartRequest throws: an error code and its message.
 */
public class ValidationException extends ErrorCodeException {

	public ValidationException(int code, String message) {
		super(code, message);
	}
}

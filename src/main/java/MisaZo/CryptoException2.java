package MisaZo;

/**
 * The error a component raises: an error code and its message.
 */
public class CryptoException2 extends ErrorCodeException {

	public CryptoException2(int code, String message) {
		super(code, message);
	}
}

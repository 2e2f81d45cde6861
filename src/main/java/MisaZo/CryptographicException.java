package MisaZo;

/**
 * Thrown by the ciphers and digests (.NET's CryptographicException), with an error code.
 */
public class CryptographicException extends ErrorCodeException {
	public CryptographicException(int errorCode, String message) {
		super(errorCode, message);
	}
}

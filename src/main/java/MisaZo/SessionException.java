package MisaZo;

/**
 * A session's error, ErrorCodeException under the name SslClientSession and SessionOptions use: its code is the
 * severity the client is told (14 a refused login, 16 a refused statement).
 */
class SessionException extends ErrorCodeException {
	SessionException(int code, String message) {
		super(code, message);
	}
}

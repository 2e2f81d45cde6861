package MisaZo;

/**
 * SocketServer's name for ErrorCodeException: an error code and its message.
 */
class HttpException extends ErrorCodeException {
	HttpException(int code, String message) {
		super(code, message);
	}
}

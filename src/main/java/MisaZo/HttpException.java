package MisaZo;

/** An error of the TLS layer (SecureSocketHandler, TlsSocketFactory), with the code of its cause; of a log file (RollingFileOutputStream); or of a SocketServer. */
public class HttpException extends ErrorCodeException {
	public HttpException(Throwable e) {
		super(e);
	}

	public HttpException(int errorCode, String message) {
		super(errorCode, message);
	}
}

package MisaZo;

/** An error of the TLS layer (SecureSocketHandler, TlsSocketFactory), with the code of its cause. */
public class HttpException extends ErrorCodeException {
	public HttpException(Throwable e) {
		super(e);
	}
}

package MisaZo;

/** A component's error rethrown by its public wrapper (ProxyConnection); ErrorCodeException is already unchecked. */
public class ErrorCodeRuntimeException extends ErrorCodeException {
	public ErrorCodeRuntimeException(Throwable e) {
		super(e);
	}
}

package MisaZo;

/** A component's error rethrown by its public wrapper (NtpTimeClient): the cause's code and message. */
public class ComponentRuntimeException extends ErrorCodeException {
	public ComponentRuntimeException(Throwable cause) {
		super(cause);
	}
}

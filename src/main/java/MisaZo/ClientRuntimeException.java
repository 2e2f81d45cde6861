package MisaZo;

/** A component's error passed on by a facade (the code and message of the cause). */
public class ClientRuntimeException extends ErrorCodeException {
	public ClientRuntimeException(Throwable cause) { super(cause); }
}

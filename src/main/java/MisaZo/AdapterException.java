package MisaZo;

/** An EventAdapter hook that failed. */
class AdapterException extends Exception {
	AdapterException(String message) {
		super(message);
	}
}

package MisaZo;

/** A binary record that cannot be read or written. */
class RecordException extends ErrorCodeException {
	RecordException(String message) {
		super(message);
	}
}

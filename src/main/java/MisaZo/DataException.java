package MisaZo;

/** A record field that cannot be written. */
class DataException extends ErrorCodeException {
	DataException(int code, String message) {
		super(code, message);
	}
}

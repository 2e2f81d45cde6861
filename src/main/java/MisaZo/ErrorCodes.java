package MisaZo;

/**
 * The messages of the errors SessionOptions gives.
 */
class ErrorCodes {
	static final String UNKNOWN_OPTION = "This SET option is not supported.";
	static final String UNSUPPORTED_OPTION_TYPE = "This SET option cannot be changed.";
}

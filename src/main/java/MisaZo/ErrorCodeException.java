/*
 * Holds an integer error code with a message and an optional cause. Its static helpers read a code
 * or text from any Throwable, so wrapping an exception keeps its code when it has one.
 */
package MisaZo;

public class ErrorCodeException extends RuntimeException {
	private int errorCode = 0;

	public static String messageOf(Throwable e) {

		return e.getMessage();
	}

	public static int errorCodeOf(Throwable e) {
		return findErrorCode(e);

	}

	/**
	 * Any other Throwable, including null (instanceof is false for it), gets the fixed fallback
	 * 700.
	 */
	private static int findErrorCode(Throwable e) {
		if (e instanceof ErrorCodeException) {
			return ((ErrorCodeException) e).getErrorCode();
		}

		return 700;
	}

	public static String describe(Throwable e) {
		if (e instanceof ErrorCodeException) {
			return ((ErrorCodeException) e).getMessage();
		} else {
			return "System error: " + messageOf(e);
		}
	}

	public ErrorCodeException(Throwable encapsulated, int errorCode,
			String message) {
		super(message, encapsulated);
		this.errorCode = errorCode;
	}

	public ErrorCodeException(int errorCode, String message) {
		this(null, errorCode, message);
	}

	public ErrorCodeException(String customMessage) {
		this(0, customMessage);
	}

	public ErrorCodeException(Throwable encapsulated, String customMessage) {
		this(encapsulated, findErrorCode(encapsulated), customMessage);
	}

	/**
	 * Wrapping a plain IOException gives code 700 and "System error: " plus its message; wrapping
	 * an ErrorCodeException copies both its code and its message.
	 */
	public ErrorCodeException(Throwable encapsulated) {
		this(encapsulated, describe(encapsulated));
	}

	public int getErrorCode() {
		return errorCode;
	}

}

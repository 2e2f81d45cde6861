package MisaZo;

import java.text.MessageFormat;

/**
 * Builds a ConnectorException2 whose message is a MessageFormat pattern filled
 * with the given arguments.
 */
public class ExceptionFactory {
	public static ConnectorException2 create(String code, String pattern, Object... args) {
		String message = args.length == 0 ? pattern : MessageFormat.format(pattern, args);
		return new ConnectorException2(code, message);
	}

	/**
	 * @return the message in the user's language (the product ships English only)
	 */
	public static String localize(String message) {
		return message;
	}
}

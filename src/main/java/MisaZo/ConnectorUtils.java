package MisaZo;

import java.text.MessageFormat;

/**
 * Helpers for the engine's operations, formatters and resolvers.
 */
public class ConnectorUtils {
	/**
	 * @return the items joined with the separator; with nullAsEmpty a null item is written as ""
	 */
	public static String join(String separator, String[] items, boolean nullAsEmpty) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(items[i] == null && nullAsEmpty ? "" : items[i]);
		}
		return sb.toString();
	}

	/**
	 * @return true for true, yes, on or 1 (any case), the default for null or empty text, else false
	 */
	public static boolean toBoolean(String value, boolean defaultValue) {
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		String v = value.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
	}

	public static String formatMessage(String pattern, String[] args) {
		return MessageFormat.format(pattern, (Object[]) args);
	}
}

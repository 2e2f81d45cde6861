package MisaZo;

import java.text.MessageFormat;

/**
 * Helpers of the operations, formatters and resolvers.
 */
public class ConnectorUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Whether requests must go through the platform's HTTP client (Google App Engine). */
	public static boolean usePlatformHttpClient() {
		return System.getProperty("com.google.appengine.runtime.environment") != null;
	}

	/**
	 * Fills the proxy inputs that are not given (or the named ones) from the
	 * platform's proxy settings (https.proxyHost, https.proxyPort).
	 */
	public static void applyPlatformSettings(ConfigStore config, String[] names) {
		if (names == null)
			names = new String[] { "proxy_server", "proxy_port" };
		for (String name : names) {
			String value = System.getProperty(name.equals("proxy_port") ? "https.proxyPort" : "https.proxyHost");
			if (isEmpty(config.get(name)) && !isEmpty(value))
				config.getInputs().set(name, value);
		}
	}

	/**
	 * The output name of an attribute: its characters other than letters,
	 * digits, '_', '-' and '.' become '_'.
	 */
	public static String toAttributeName(String name) throws ConnectorException2 {
		if (isEmpty(name))
			throw ExceptionFactory.create("SimpleDB Exception", "An attribute has no name.");
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray())
			sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
		return sb.toString();
	}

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

	/** @return the number value holds, the default for null or text that is not a number */
	public static int toInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String formatMessage(String pattern, String[] args) {
		return MessageFormat.format(pattern, (Object[]) args);
	}
}

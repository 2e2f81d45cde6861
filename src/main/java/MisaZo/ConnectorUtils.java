package MisaZo;

/**
 * Helpers of the operations.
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
}

package MisaZo;

/**
 * Helpers for names and bytes.
 */
public class ByteUtils {
	/**
	 * @return whether two names are the same, ignoring case
	 */
	public static boolean matches(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}

package MisaZo;

/**
 * Helpers for configuration lines.
 */
public class TextUtils {

	/** Setting names compare case-insensitively. */
	public static boolean namesEqual(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static long parseHex(String s) {
		return Long.parseLong(s, 16);
	}

	public static long parseHexLong(String s) {
		return Long.parseLong(s, 16);
	}
}

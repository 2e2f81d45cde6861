package MisaZo;

/**
 * String helpers of the multipart form classes and ConfigLine2 (TextUtils' helpers under this name too).
 */
public class StringUtil3 extends TextUtils {

	/** s, or "" for null. */
	public static String normalize(String s) {
		return s == null ? "" : s;
	}

	/** Names compare as TextUtils.namesEqual compares them (null-safe, any case). */
	public static boolean equalsSafe(String a, String b) {
		return namesEqual(a, b);
	}
}

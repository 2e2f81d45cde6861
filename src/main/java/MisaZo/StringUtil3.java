package MisaZo;

/**
 * String helpers of the multipart form classes.
 */
public class StringUtil3 {

	/** s, or "" for null. */
	public static String normalize(String s) {
		return s == null ? "" : s;
	}
}

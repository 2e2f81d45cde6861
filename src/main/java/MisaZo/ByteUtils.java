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

	/**
	 * @return whether data begins with prefix
	 */
	public static boolean startsWith(byte[] data, byte[] prefix) {
		if (data.length < prefix.length)
			return false;
		for (int i = 0; i < prefix.length; i++)
			if (data[i] != prefix[i])
				return false;
		return true;
	}

	/** length bytes of data from offset as text, one byte a character. */
	public static String fromBytes(byte[] data, int offset, int length) {
		return StringUtil.fromBytes(java.util.Arrays.copyOfRange(data, offset, offset + length));
	}
}

package MisaZo;

import java.nio.charset.StandardCharsets;

/** CalDavClient's text helpers: calendar and XML text travels as UTF-8. */
public class StringUtils {

	public static byte[] toBytes(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public static String fromBytes(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	public static String substring(String s, int start, int end) {
		return s.substring(start, end);
	}

	public static String substringFrom(String s, int start) {
		return s.substring(start);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The trimmed parts of s between separators, empty ones dropped when skipEmpty. */
	public static String[] split(String s, String separator, boolean trim, boolean skipEmpty) {
		return ConnectorUtils.split(s, !skipEmpty, separator);
	}

	/** An unsigned little-endian number of length bytes at pos. */
	public static long readInt(byte[] data, int pos, int length) {
		long value = 0;
		for (int i = length - 1; i >= 0; i--)
			value = (value << 8) | (data[pos + i] & 0xff);
		return value;
	}

	public static void writeInt(long value, byte[] data, int pos, int length) {
		for (int i = 0; i < length; i++)
			data[pos + i] = (byte) (value >>> (8 * i));
	}

	// where each byte of a GUID is written: the first three groups are stored little-endian
	private static final int[] GUID_ORDER = {3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15};

	/** A 16-byte GUID as xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx. */
	public static String formatGuid(byte[] guid) {
		StringBuilder text = new StringBuilder();
		for (int k = 0; k < 16; k++) {
			text.append(String.format("%02x", guid[GUID_ORDER[k]] & 0xff));
			if (k == 3 || k == 5 || k == 7 || k == 9)
				text.append('-');
		}
		return text.toString();
	}

	/** The 16 bytes of a GUID written as formatGuid writes it (braces allowed). */
	public static byte[] parseGuid(String text) {
		String hex = text.replaceAll("[-{}]", "");
		byte[] guid = new byte[16];
		for (int k = 0; k < 16; k++)
			guid[GUID_ORDER[k]] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
		return guid;
	}
}

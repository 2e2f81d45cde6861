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
}

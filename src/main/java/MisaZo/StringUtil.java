package MisaZo;

import java.nio.charset.Charset;

/**
 * String and byte helpers. Text is kept one byte a character (ISO-8859-1)
 * unless a charset is named.
 */
public class StringUtil {

	public static byte[] toBytes(String s) {
		return s == null ? new byte[0] : s.getBytes(Charset.forName("ISO-8859-1"));
	}

	public static String toText(byte[] data) {
		return toText(data, "ISO-8859-1");
	}

	public static String toText(byte[] data, String charset) {
		return data == null ? "" : new String(data, Charset.forName(charset));
	}

	public static String toRawText(byte[] data) {
		return toText(data);
	}

	public static String fromBytes(byte[] data, String charset) {
		return toText(data, charset);
	}

	public static String fromBytes(byte[] data) {
		return toText(data);
	}

	/** Decodes data as UTF-8 text. */
	public static String decodeText(byte[] data) {
		return toText(data, "UTF-8");
	}

	/** The elements of data from index from up to (not including) index to. */
	public static byte[] copyOfRange(byte[] data, int from, int to) {
		return java.util.Arrays.copyOfRange(data, from, to);
	}

	/** The text from its first '<' on: what comes before an XML document (a byte order mark, blanks) dropped. */
	public static String normalize(String xml) {
		int start = xml == null ? -1 : xml.indexOf('<');
		return start < 0 ? "" : xml.substring(start);
	}

	/** The integer s holds (around spaces); a NumberFormatException if it holds none. */
	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}

	/** Splits s on each occurrence of separator (empty parts kept). */
	public static String[] split(String s, String separator) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		int start = 0, pos;
		while (s != null && (pos = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, pos));
			start = pos + separator.length();
		}
		parts.add(s == null ? "" : s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/** The Base64 of data. */
	public static byte[] encode(byte[] data) {
		return ByteEncoding.toBase64(data);
	}

	/** Encodes data: format 3 gives URL encoding (RFC 3986, of UTF-8 text), 8 hex text, any other Base64. */
	public static byte[] encode(int format, byte[] data, boolean upperCase) {
		if (format == 3)
			return toBytes(RequestSigner.encode(toText(data, "UTF-8")));
		if (format == 8)
			return ByteEncoding.toHex(data, upperCase);
		return ByteEncoding.toBase64(data);
	}
}

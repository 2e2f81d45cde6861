package MisaZo;

/**
 * Hex and Base64 encoding of bytes (the result as ASCII bytes).
 */
public class ByteEncoding {

	public static byte[] toHex(byte[] data, boolean upperCase) {
		String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
		byte[] out = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = (byte) digits.charAt((data[i] >> 4) & 15);
			out[2 * i + 1] = (byte) digits.charAt(data[i] & 15);
		}
		return out;
	}

	public static byte[] toBase64(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}

package MisaZo;

/**
 * A TDS collation from its number: the 5 low bytes, high first (LCID and flags, then the sort id).
 */
class ValueFactory {
	static byte[] create(long value) {
		byte[] bytes = new byte[5];
		for (int i = 4; i >= 0; i--, value >>= 8) {
			bytes[i] = (byte) value;
		}
		return bytes;
	}
}

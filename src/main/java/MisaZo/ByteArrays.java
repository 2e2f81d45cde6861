package MisaZo;

import java.util.Arrays;

/** Byte array helpers. */
class ByteArrays {
	/** A copy of length bytes of b from offset. */
	static byte[] copyRange(byte[] b, int offset, int length) {
		return Arrays.copyOfRange(b, offset, offset + length);
	}

	static byte[] slice(byte[] b, int offset, int length) {
		return copyRange(b, offset, length);
	}
}

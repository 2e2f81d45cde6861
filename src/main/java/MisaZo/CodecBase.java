package MisaZo;

/**
 * Base of the OpenPGP packet codecs (RFC 4880, 4.2): the packet tag and the prefix that follows
 * the header, and the new-format body lengths, partial ones included.
 */
abstract class CodecBase {
	public abstract boolean supportsStreaming();

	/**
	 * True for a new-format packet with (partial) body lengths, false for an old-format
	 * packet of indeterminate length.
	 */
	protected abstract boolean isExtended();

	protected abstract int getExtType();

	protected abstract byte[] getPrefix();

	protected abstract int getPrefixLength();

	/**
	 * Appends a new-format body length; a partial length must be a power of two.
	 */
	static void writeLength(ByteAccumulator out, int length, boolean partial) {
		if (partial) {
			out.append((byte) (0xE0 | Integer.numberOfTrailingZeros(length)));
		} else if (length < 192) {
			out.append((byte) length);
		} else if (length < 8384) {
			out.append((byte) (((length - 192) >> 8) + 192));
			out.append((byte) (length - 192));
		} else {
			out.append((byte) 0xFF);
			out.append(new byte[] {(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length}, 4);
		}
	}

	/**
	 * Reads a new-format body length from its octets: with countOnly, how many octets follow
	 * the first; else the length.
	 */
	static int parseLength(byte[] octets, boolean newFormat, boolean countOnly) {
		int first = octets[0] & 0xFF;
		if (first < 192 || isFlagSet(octets[0])) {
			return countOnly ? 0 : first < 192 ? first : 1 << (first & 0x1F);
		}
		if (first < 224) {
			return countOnly ? 1 : ((first - 192) << 8) + (octets[1] & 0xFF) + 192;
		}
		return countOnly ? 4 : (octets[1] & 0xFF) << 24 | (octets[2] & 0xFF) << 16 | (octets[3] & 0xFF) << 8 | (octets[4] & 0xFF);
	}

	/**
	 * True for a partial body length: more of the body follows.
	 */
	static boolean isFlagSet(byte octet) {
		int first = octet & 0xFF;
		return first >= 224 && first < 255;
	}
}

package MisaZo;

/**
 * Encodes or decodes bytes: format 8 is hex, any other Base64; format 3
 * encodes as a URL's query value (RFC 3986).
 */
public class ByteEncoder {
	private boolean encodeMode = true;
	private int format;
	private byte[] input = new byte[0];
	private byte[] output = new byte[0];

	public ByteEncoder() {
	}

	public ByteEncoder(Object owner, Object listener) {
	}

	/** true encodes, false decodes. */
	public void setEncodeMode(boolean encodeMode) {
		this.encodeMode = encodeMode;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setInput(byte[] input) {
		this.input = input;
	}

	public byte[] getOutput() {
		return output;
	}

	public void reset() {
		encodeMode = true;
		format = 0;
		input = new byte[0];
		output = new byte[0];
	}

	/** Encodes the input. */
	public void encode() throws CryptoException2 {
		encodeMode = true;
		process();
	}

	public void process() throws CryptoException2 {
		if (encodeMode) {
			output = StringUtil.encode(format, input, true);
		} else if (format == 8) {
			String hex = StringUtil.toText(input).trim();
			if (hex.length() % 2 != 0)
				throw new CryptoException2(101, "Odd number of hex digits.");
			output = new byte[hex.length() / 2];
			for (int i = 0; i < output.length; i++)
				output[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		} else {
			output = java.util.Base64.getMimeDecoder().decode(input);
		}
	}
}

package MisaZo;

/**
 * Encodes bytes: the input is set with setInput, the format chosen with
 * setFormat (3 URL encoding, RFC 3986 unreserved characters kept; 8 hex;
 * any other Base64), encode() fills the output.
 */
public class ByteEncoder {
	private byte[] input = new byte[0];
	private byte[] output = new byte[0];
	private int format;

	public void reset() {
		input = new byte[0];
		output = new byte[0];
		format = 0;
	}

	public void setInput(byte[] data) {
		input = data == null ? new byte[0] : data;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void encode() {
		if (format == 3)
			output = StringUtil.toBytes(RequestSigner.encode(StringUtil.toText(input, "UTF-8")));
		else
			output = StringUtil.encode(format, input, false);
	}

	public byte[] getOutput() {
		return output;
	}
}

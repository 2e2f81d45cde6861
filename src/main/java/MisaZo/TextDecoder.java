package MisaZo;

import java.nio.charset.Charset;

/**
 * Decodes reply bytes as text in the charset the Charset setting names.
 */
public class TextDecoder {
	private String charsetName = "";

	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName == null ? "" : charsetName;
	}

	public String decode(byte[] data) {
		return decodeRange(data, 0, data.length);
	}

	public String decodeRange(byte[] data, int offset, int length) {
		return new String(data, offset, length, Charset.forName(charsetName));
	}
}

package MisaZo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A part of a multipart/form-data body: its form name, its Content-Type (none
 * when empty), how its data is sent (encoding 0 a form value, 4 a file's bytes,
 * as they are; an encoding name, "base64" or "quoted-printable", encodes them
 * and is sent as its Content-Transfer-Encoding) and its data.
 */
public abstract class MimePart {
	protected String name = "";
	private String partContentType = "";
	private int encoding;
	private String encodingName = "";

	public String getName() {
		return name;
	}

	public String getPartContentType() {
		return partContentType;
	}

	public void setPartContentType(String type) {
		partContentType = StringUtil3.normalize(type);
	}

	public int getEncoding() {
		return encoding;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public String getEncodingName() {
		return encodingName;
	}

	public void setEncodingName(String name) {
		encodingName = StringUtil3.normalize(name);
	}

	/** The file name the part is sent with, or null for a form value. */
	abstract String fileName();

	/** Writes the part's data, as it is. */
	abstract void writeData(OutputStream out) throws IOException;
}

package MisaZo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A form field of a MultipartRequest: its name and value (sent in UTF-8), and
 * the Content-Type it is sent with (none unless FormVarContentType sets one).
 */
public class FormVar extends MimePart {
	private String value = "";
	private String contentType;

	public FormVar() {
	}

	public FormVar(String name, String value) {
		this.name = StringUtil3.normalize(name);
		this.value = StringUtil3.normalize(value);
	}

	public String getValue() {
		return value;
	}

	public String getContentType() {
		return StringUtil3.normalize(contentType);
	}

	/** The content type as set, null if it never was. */
	public String getContentTypeValue() {
		return contentType;
	}

	public void setContentType(String type) {
		contentType = type;
		setPartContentType(type);
	}

	/** Whether the field has no content type. */
	public boolean isEmpty() {
		return getContentType().length() == 0;
	}

	String fileName() {
		return null;
	}

	void writeData(OutputStream out) throws IOException {
		out.write(value.getBytes(StandardCharsets.UTF_8));
	}
}

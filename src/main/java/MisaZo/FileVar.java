package MisaZo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of a MultipartRequest: its form name, the file (or a stream that
 * gives its data, sent under the file's name), its Content-Type and the
 * Content-Transfer-Encoding it is sent with (none unless set).
 */
public class FileVar extends MimePart {
	private String file = "";
	private InputStream data;
	private String transferEncoding = "";

	public FileVar() {
	}

	public FileVar(String name, String file, InputStream data, String contentType) {
		this.name = StringUtil3.normalize(name);
		this.file = StringUtil3.normalize(file);
		this.data = data;
		setPartContentType(contentType);
	}

	public String getFile() {
		return file;
	}

	public String getTransferEncoding() {
		return transferEncoding;
	}

	public void setTransferEncoding(String encoding) {
		transferEncoding = StringUtil3.normalize(encoding);
	}

	String fileName() {
		return new File(file).getName();
	}

	void writeData(OutputStream out) throws IOException {
		InputStream in = data != null ? data : new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}
}

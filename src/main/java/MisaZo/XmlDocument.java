package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An XML document read from a file, a class's resource or a stream (ConfigDocument), as an XmlReader. */
public class XmlDocument extends XmlReader {
	public XmlDocument() {
		super(null, null);
	}

	public XmlDocument(String file) {
		this();
		try {
			load(new FileInputStream(file));
		} catch (IOException e) {
			throw new ErrorCodeException(e, "Cannot read " + file + ": " + e.getMessage());
		}
	}

	/** The resource at path, found through the class templateClass names. */
	public XmlDocument(String path, String templateClass) {
		this();
		try {
			InputStream in = Class.forName(templateClass).getResourceAsStream(path);
			if (in == null)
				throw new IOException("no such resource");
			load(in);
		} catch (Exception e) {
			throw new ErrorCodeException(e, "Cannot read " + path + ": " + e.getMessage());
		}
	}

	public XmlDocument(String templateClass, InputStream is) {
		this();
		try {
			load(is);
		} catch (IOException e) {
			throw new ErrorCodeException(e, "Cannot read the document: " + e.getMessage());
		}
	}

	private void load(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			all.write(buffer, 0, n);
		in.close();
		setInput(new String(all.toByteArray(), "UTF-8"));
	}
}

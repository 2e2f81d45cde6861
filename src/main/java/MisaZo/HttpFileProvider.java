package MisaZo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files at http(s) URIs, through HttpComponent: read with GET, written with
 * a PUT of the whole content when the stream closes.
 */
public class HttpFileProvider implements FileProvider {
	private HttpComponent http = new HttpComponent(null, null);

	public InputStream openInput(String pathspec, String resumefrom, boolean passive) {
		http.setTarget(NumberParser.parseLong(resumefrom) > 0 ? resumefrom + "-" : "");
		http.get(pathspec);
		return new ByteArrayInputStream(http.getResponseBody());
	}

	public OutputStream openOutput(final String pathspec, String mode, boolean passive) {
		return new ByteArrayOutputStream() {
			@Override
			public void close() {
				http.setPostData(toByteArray());
				http.put(pathspec);
			}
		};
	}

	public void copy(String from, String to) throws IOException {
		http.get(from);
		http.setPostData(http.getResponseBody());
		http.put(to);
	}

	/** Creates an empty file where there is none. */
	public void touch(String pathspec) {
		try {
			http.head(pathspec);
		} catch (CryptoException2 e) {
			if (e.getErrorCode() != 404)
				throw e;
			http.put(pathspec);
		}
	}

	public void delete(String pathspec) {
		http.delete(pathspec);
	}

	public String getMimeType(String pathspec) {
		http.head(pathspec);
		return http.getResponseContentType();
	}

	public long getLength(String pathspec) {
		http.head(pathspec);
		String length = http.responseHeader("Content-Length");
		return length.length() > 0 ? NumberParser.parseLong(length) : -1;
	}
}

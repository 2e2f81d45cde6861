package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream, decoding HTTP chunked transfer coding when chunked is set (StreamBridge); a lenient
 * decoder ends quietly at a malformed chunk size instead of throwing.
 */
class StreamDecoder extends FilterInputStream {
	private boolean chunked;
	private boolean lenient;
	private long left; // bytes left of the current chunk; -1 after the last chunk

	StreamDecoder(InputStream in) {
		super(in);
	}

	void setChunked(boolean chunked) {
		this.chunked = chunked;
	}

	void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (!chunked)
			return super.read(b, off, len);
		if (left == 0)
			left = nextChunkSize();
		if (left < 0)
			return -1;
		int n = super.read(b, off, (int) Math.min(len, left));
		if (n > 0)
			left -= n;
		return n;
	}

	// the size line of the next chunk (after the line break that ends a chunk's data); 0 is the last chunk
	private long nextChunkSize() throws IOException {
		String line = readLine();
		if (line != null && line.isEmpty())
			line = readLine();
		try {
			long size = Long.parseLong(line.split(";")[0].trim(), 16);
			return size == 0 ? -1 : size;
		} catch (RuntimeException e) {
			if (lenient)
				return -1;
			throw new IOException("Bad chunk size: " + line);
		}
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				line.write(c);
		return c < 0 && line.size() == 0 ? null : line.toString("ISO-8859-1");
	}
}

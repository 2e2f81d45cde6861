package MisaZo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/** An input stream over bytes that arrive in chunks (StreamBridge): append adds to what is left to read. */
class ByteChunkInput extends ByteArrayInputStream {
	private boolean closed;

	ByteChunkInput(byte[] data) {
		super(data);
	}

	synchronized void append(byte[] data, int offset, int length) throws IOException {
		if (closed)
			throw new IOException("The input is closed.");
		byte[] all = Arrays.copyOfRange(buf, pos, count + length);
		System.arraycopy(data, offset, all, count - pos, length);
		buf = all;
		count = all.length;
		pos = 0;
		mark = 0;
	}

	@Override
	public void close() {
		closed = true;
	}
}

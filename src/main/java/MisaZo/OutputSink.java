package MisaZo;

import java.io.IOException;

/** Where encoded bytes go (TeeOutputStream): written, flushed, and closed with or without what lies under it. */
interface OutputSink {
	void writeBytes(byte[] bytes, int offset, int length) throws IOException;

	void setCloseUnderlying(boolean close);

	void flush() throws IOException;

	void close() throws IOException;

	default void write(byte[] bytes, int offset, int length) throws IOException {
		writeBytes(bytes, offset, length);
	}

	/** The end of an encoded part: what is buffered is written out. */
	default void finish() throws IOException {
		flush();
	}
}

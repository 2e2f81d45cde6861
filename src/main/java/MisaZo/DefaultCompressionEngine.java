package MisaZo;

import java.util.zip.Deflater;

/** The CompressionEngine on the JDK's Deflater: raw deflate data, a flush is a sync flush. */
class DefaultCompressionEngine implements CompressionEngine {
	private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	private boolean flushing;
	private boolean flushed;

	public void setLevel(int level) {
		deflater.setLevel(level);
	}

	public void setInput(byte[] input, int offset, int length) {
		deflater.setInput(input, offset, length);
		flushed = false;
	}

	public boolean needsInput() {
		return deflater.needsInput();
	}

	public int deflate(byte[] output, int offset, int length) {
		int n = deflater.deflate(output, offset, length, flushing ? Deflater.SYNC_FLUSH : Deflater.NO_FLUSH);
		if (flushing && n < length) {
			flushing = false;
			flushed = true;
		}
		return n;
	}

	public void finish() {
		deflater.finish();
	}

	public boolean finished() {
		return deflater.finished();
	}

	public void flush() {
		flushing = true;
		flushed = false;
	}

	public boolean flushed() {
		return flushed;
	}

	public int drain(byte[] output, int offset, int length) {
		return deflater.deflate(output, offset, length);
	}
}

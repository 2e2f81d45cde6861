package MisaZo;

/** A compressor that DeflaterWrapper feeds input and drains output from. */
interface CompressionEngine {
	void setInput(byte[] input, int offset, int length);

	boolean needsInput();

	int deflate(byte[] output, int offset, int length);

	void finish();

	boolean finished();

	/** Asks that all input so far be written out (deflate until flushed). */
	void flush();

	boolean flushed();

	/** Output still held after a flush. */
	int drain(byte[] output, int offset, int length);
}

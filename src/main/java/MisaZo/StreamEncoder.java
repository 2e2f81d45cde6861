package MisaZo;

import java.io.IOException;

/** Deflates what EncodingOutputStream writes into its sink (DeflaterWrapper); header and trailer numbers go in raw, little-endian. */
class StreamEncoder extends DeflaterWrapper {
	StreamEncoder(OutputSink out) {
		super(out);
	}

	/** The compression level. */
	void setOption(int option) {
		setLevel(option);
	}

	void write(byte[] bytes, int offset, int length) throws IOException {
		deflateInput(bytes, offset, length);
	}

	void finish() throws IOException {
		finishStream();
	}

	void flush() throws IOException {
		finishDeflate();
	}

	void writeByte(int value) throws IOException {
		writeRaw(value, 1);
	}

	void writeShort(int value) throws IOException {
		writeRaw(value, 2);
	}

	/** A 32-bit number, as gzip's trailer has them. */
	void writeLong(long value) throws IOException {
		writeRaw(value, 4);
	}

	private void writeRaw(long value, int length) throws IOException {
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
			b[i] = (byte) (value >>> (8 * i));
		output.write(b, 0, length);
	}
}

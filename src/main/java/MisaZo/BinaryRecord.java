package MisaZo;

/**
 * A record of a binary format (FlagNameValue): a type, and a body that writeBody writes and readBody
 * reads from the record's bytes on first use. Numbers are big-endian.
 */
abstract class BinaryRecord {
	protected ByteBuilder dump = new ByteBuilder();
	protected int type;
	protected byte[] data = new byte[0];
	private int position;
	private boolean loaded;

	protected void init(int type, boolean loaded) {
		this.type = type;
		this.loaded = loaded;
	}

	/** Reads the body from the record's bytes, once, if it has any. */
	protected void ensureLoaded() {
		if (!loaded && data.length > 0) {
			loaded = true;
			position = 0;
			readBody();
		}
	}

	protected abstract void writeBody(ByteBuilder out) throws RecordException;

	protected abstract void readBody() throws RecordException;

	protected void writeInt(ByteBuilder out, int value, int size) {
		for (int i = size - 1; i >= 0; i--)
			out.append((byte) (value >>> (8 * i)));
	}

	protected void writeString(ByteBuilder out, String s) {
		out.append(s);
	}

	protected int readInt(int size) throws RecordException {
		if (position + size > data.length)
			throw new RecordException("The record ends before its data.");
		int value = 0;
		for (int i = 0; i < size; i++)
			value = (value << 8) | (data[position++] & 0xff);
		return value;
	}

	protected void readString(ByteBuilder out, int length) throws RecordException {
		if (position + length > data.length)
			throw new RecordException("The record ends before its data.");
		out.append(java.util.Arrays.copyOfRange(data, position, position + length), length);
		position += length;
	}

	/** Starts the dump with the record's type; subclasses append their fields. */
	@Override
	public String toString() {
		dump.clear();
		dump.append("Record type: ");
		dump.append(type);
		return dump.asString();
	}
}

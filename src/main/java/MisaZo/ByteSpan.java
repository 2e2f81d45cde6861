package MisaZo;

/** A span of a byte buffer: the buffer, an offset and a length. */
interface ByteSpan {
	ByteArrayRef getBuffer();

	short getOffset();

	short getLength();
}

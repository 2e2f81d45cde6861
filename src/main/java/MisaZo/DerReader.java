package MisaZo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

// Reads DER elements one after another from a byte array, or writes DER elements into a growing buffer.
class DerReader
{
	byte[] data;
	int offset = 0;
	int end;
	int tag = 0;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	public DerReader()
	{
		this(new byte[0]);
	}

	public DerReader(byte[] data)
	{
		this.data = data;
		this.end = data.length;
	}

	//---- reading -----------------------------------------------------------------------------------------------------

	// The tag of the element read last.
	public int getTag()
	{
		return tag;
	}

	// The tag of the next element, or -1 at the end.
	public int peekTag()
	{
		return offset < end ? data[offset] & 0xff : -1;
	}

	// Reads the tag and length of the next element and stays at its contents; returns the length.
	public int enterSequence()
	{
		if ( end - offset < 2 )
			throw new ErrorCodeException(446, "Error decoding.");
		tag = data[offset++] & 0xff;
		int length = data[offset++] & 0xff;
		if ( (length & 0x80) != 0 )
		{
			int n = length & 0x7f;
			if ( n == 0 || n > 4 || end - offset < n )
				throw new ErrorCodeException(446, "Error decoding.");
			for (length = 0; n > 0; n--)
				length = (length << 8) | (data[offset++] & 0xff);
		}
		if ( length < 0 || length > end - offset )
			throw new ErrorCodeException(446, "Error decoding.");
		return length;
	}

	// Reads the next element and returns its contents.
	public byte[] readContents()
	{
		int length = enterSequence();
		offset += length;
		return Arrays.copyOfRange(data, offset - length, offset);
	}

	public void skipElement()
	{
		int length = enterSequence();
		offset += length;
	}

	// Skips the version INTEGER at the start of a structure.
	public void readVersion()
	{
		skipElement();
	}

	// Reads the next element whole (tag, length and contents).
	public byte[] readElement()
	{
		int start = offset;
		skipElement();
		return Arrays.copyOfRange(data, start, offset);
	}

	// Returns a reader over the contents of the next element and moves past it.
	public DerReader openSequence()
	{
		int length = enterSequence();
		DerReader inner = new DerReader(data);
		inner.offset = offset;
		inner.end = offset + length;
		inner.tag = tag;
		offset += length;
		return inner;
	}

	public void closeSequence()
	{
		if ( offset != end )
			throw new ErrorCodeException(446, "Error decoding.");
	}

	//---- writing -----------------------------------------------------------------------------------------------------

	public void writeElement(byte[] contents, int tag)
	{
		out.write(tag);
		int length = contents.length;
		if ( length < 128 )
			out.write(length);
		else
		{
			int n = length > 0xffffff ? 4 : length > 0xffff ? 3 : length > 0xff ? 2 : 1;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				out.write(length >> (8 * i));
		}
		out.write(contents, 0, length);
	}

	// Writes an encoded element as it is.
	public void write(byte[] encoded)
	{
		out.write(encoded, 0, encoded.length);
	}

	// Makes what was written so far the contents of one element with the given tag.
	public void wrap(int tag)
	{
		byte[] contents = out.toByteArray();
		out.reset();
		writeElement(contents, tag);
	}

	public byte[] toByteArray()
	{
		return out.toByteArray();
	}

	public EncodedBytes toEncoded()
	{
		EncodedBytes encoded = new EncodedBytes();
		encoded.data = toByteArray();
		return encoded;
	}
}

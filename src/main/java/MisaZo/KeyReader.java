package MisaZo;

// Reads the values of an SSH key blob: uint32 big-endian integers and uint32-length-prefixed strings.
class KeyReader
{
	byte[] data;
	int offset = 0;

	public KeyReader(byte[] data)
	{
		this.data = data;
	}

	public int readInt()
	{
		if ( data.length - offset < 4 )
			throw new ErrorCodeException(446, "Error decoding.");
		int value = ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
		offset += 4;
		return value;
	}

	public byte[] readBytes()
	{
		int length = readInt();
		if ( length < 0 || length > data.length - offset )
			throw new ErrorCodeException(446, "Error decoding.");
		offset += length;
		return java.util.Arrays.copyOfRange(data, offset - length, offset);
	}
}

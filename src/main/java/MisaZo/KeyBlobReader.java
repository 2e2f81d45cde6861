package MisaZo;

// Reads the values of an ssh.com (SECSH) private key blob, whose integers are prefixed with their length in bits.
class KeyBlobReader extends KeyReader
{
	public KeyBlobReader(byte[] data)
	{
		super(data);
	}

	@Override
	public byte[] readBytes()
	{
		int bits = readInt();
		int length = (bits + 7) / 8;
		if ( bits < 0 || length > data.length - offset )
			throw new ErrorCodeException(446, "Error decoding.");
		offset += length;
		return java.util.Arrays.copyOfRange(data, offset - length, offset);
	}
}

package MisaZo;

// The bits of a byte array, read least significant bit first.
class BitBuffer
{
	byte[] data;
	int position = 0;
	int bits = 0;
	int bitCount = 0;

	public BitBuffer(byte[] data)
	{
		this.data = data;
	}

	public boolean isEmpty()
	{
		return bitCount == 0 && position >= data.length;
	}

	// Reads up to 16 bits; code 130 when the data has run out.
	public int readBits(int count)
	{
		while ( bitCount < count )
		{
			if ( position >= data.length )
				throw new ErrorCodeException(130, "No more data.");
			bits |= (data[position++] & 0xff) << bitCount;
			bitCount += 8;
		}
		int value = bits & ((1 << count) - 1);
		bits >>>= count;
		bitCount -= count;
		return value;
	}
}

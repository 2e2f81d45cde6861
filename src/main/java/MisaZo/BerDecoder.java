package MisaZo;

// Decodes a single BER-encoded ASN.1 element; the input may arrive over several calls.
class BerDecoder
{
	int expectedTag = 5;
	byte[] contents = new byte[0];
	boolean checkTag = true;
	boolean lenient = true;
	
	int headerLength = 0;
	int tag = 0;
	int length = 0;
	boolean indefinite = false;
	boolean headerRead = false;
	boolean done = false;
	
	//---- properties --------------------------------------------------------------------------------------------------

	public void setExpectedTag(int tag)
	{
		expectedTag = tag;
	}

	public void setCheckTag(boolean check)
	{
		checkTag = check;
	}
	
	public void setLenient(boolean lenient)
	{
		this.lenient = lenient;
	}
	
	public boolean isLenient()
	{
		return lenient;
	}

	//---- methods -----------------------------------------------------------------------------------------------------
	
	public void encodeTo(DerReader out) throws ErrorCodeException
	{
		out.writeElement(contents, expectedTag);
	}
	
	public void decode(byte[] data) throws ErrorCodeException
	{
		decodeFrom(data, 0);

		if ( !done )
			throw new ErrorCodeException(447, "No more data.");
	}
	
	/**
	 * Decodes an ASN element from the provided byte array. The decoding starts at the provided position and may span multiple
	 * invokes of this method.  
	 * @param data array of bytes to decode from
	 * @param position position in the array where to start the decoding at
	 * @return position in the array where the next decoder should start
	 * @throws ErrorCodeException 
	 */
	public int decodeFrom(byte[] data, int position) throws ErrorCodeException
	{
		if ( done )
			return position;

		if ( !headerRead )
		{
			position = readHeader(data, position);
		
			if ( !headerRead )
				return position;
				
			if ( !indefinite && length == 0 )
			{
				done = true;
				return position;
			}
			
			if ( checkTag )
			{
				checkTagMatch();
			}
		}
		
		position = decodeContents(data, position);
		
		if ( done )
			onDecoded();

		return position;
	}

	protected int decodeContents(byte[] data, int position)
	{
		if ( indefinite )
			throw new ErrorCodeException(702, "Not implemented.");

		if ( headerRead && position + length <= data.length )
		{
			contents = java.util.Arrays.copyOfRange(data, position, position + length);

			position += length;
			
			done = true;

			position = skipEndOfContents(data, position);
		}

		return position;
	}
	
	// Called once the element has been fully decoded.
	protected void onDecoded()
	{
	}
	
	protected int readByte(byte[] data, int position)
	{
		return data[position] & 0xff;
	}
	
	public byte[] getContents()
	{
		return decodeValue().data;
	}
	
	public EncodedBytes decodeValue() throws ErrorCodeException
	{
		DerReader dr = new DerReader();
		
		encodeTo(dr);
		
		return dr.toEncoded();
	}

	protected void checkTagMatch() throws ErrorCodeException
	{
		if ( (tag & ~0x20) != (expectedTag & ~0x20) )
			throw new ErrorCodeException(222, "ASN type mismatch. Expected: " + expectedTag + " Found: " + tag);
	}
	
	public void adoptTag()
	{
		expectedTag = tag;
	}
	
	public int skipEndOfContents(byte[] data, int position)
	{
		if ( indefinite )
		{
			if ( position + 1 >= data.length )
				// Not enough data
				return position;
			
			if ( readByte(data, position) != 0 || readByte(data, position + 1) != 0 )
				throw new ErrorCodeException(446, "Error decoding.");
			position += 2;
		}
		
		done = true;
		
		return position;
	}
	
	public int readHeader(byte[] data, int position)
	{
		if ( data.length - position < 2 )
			// Not enough data
			return position;

		tag = readByte(data, position++);

		int hLength = 1;

		if ( (tag & 0x1f) == 31 )
			throw new ErrorCodeException(305, "Unsupported version.");

		int lengthOctet = readByte(data, position++);
		hLength++;

		done = (tag & ~0x20) == 0 && (lengthOctet & ~0x20) == 0;
		
		if ( done )
			return position;
		
		if ( (lengthOctet & 0x80) > 0 )
		{
			byte lengthBytes = (byte)(lengthOctet & (0xff ^ 0x80));

			indefinite = lengthBytes == 0;
			
			if ( indefinite )
			{
				headerRead = true;
				return position;
			}
			
			if ( lengthBytes > 4 )
				throw new ErrorCodeException(446, "Error decoding.");
			length = 0;

			if ( position + lengthBytes > data.length  )
				// Not enough data
				return position - 2;
			
			for (int n = 0; n < lengthBytes; n++)
			{
				length <<= 8;
				length |= readByte(data, position++);
				hLength++;
			}
		}
		else
		{
			length = lengthOctet;
		}
		
		headerRead = true;
		headerLength = hLength;
		
		return position;
	}
}

package MisaZo;

// Serializes one ASN.1 element over a DerReader: the base of structured serializers, and as it is,
// the serializer of an element kept in its encoded form (an optional one is present or not).
class AsnSerializer
{
	int tag = 0;
	byte[] encoded = new byte[0];
	boolean present = true;

	public void serialize(DerReader encoder) throws ErrorCodeException
	{
		encoder.write(encoded);
	}

	public void deserialize(DerReader decoder) throws ErrorCodeException
	{
		encoded = decoder.readElement();
	}

	protected void checkTag(DerReader decoder) throws ErrorCodeException
	{
		if ( (decoder.getTag() & ~0x20) != (tag & ~0x20) )
			throw new ErrorCodeException(222, "ASN type mismatch. Expected: " + tag + " Found: " + decoder.getTag());
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}
}

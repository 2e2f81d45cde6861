package MisaZo;

// The DER encoding of an element.
class EncodedBytes
{
	byte[] data;
}

/*
 * Handles a DER SEQUENCE made of three BerDecoder parts, always in the order header, body,
 * trailer. encodeTo writes the three into a scratch DerReader, wraps them with the sequence tag
 * and copies the bytes to the given writer.
 */
package MisaZo;

class CompositeCodec extends BerDecoder {
	BerDecoder headerCoder = new BerDecoder();
	BerDecoder bodyCoder = new BerDecoder();
	BerDecoder trailerCoder = new BerDecoder();
	
	public CompositeCodec() {
		super();
		// DER SEQUENCE tag
		this.expectedTag = 48;
	}

	@Override
	public void encodeTo(DerReader writer) throws ErrorCodeException {
		DerReader coder = new DerReader();
		headerCoder.encodeTo(coder);
		bodyCoder.encodeTo(coder);
		trailerCoder.encodeTo(coder);
		coder.wrap(this.expectedTag);
		writer.write(coder.toByteArray());
	}

	@Override
	protected int decodeContents(byte[] data, int offset) {
		// Each part starts at the offset the previous one reached; the first part that is not done
		// ends the call with its offset.
		int i = headerCoder.decodeFrom(data, offset);
		if (!headerCoder.done)
			return i;

		int j = bodyCoder.decodeFrom(data, i);
		if (!bodyCoder.done)
			return j;

		int k = trailerCoder.decodeFrom(data, j);
		if (!trailerCoder.done)
			return k;

		return skipEndOfContents(data, k);
	}
}

package MisaZo;

class CompositeCodec extends AsnElement {
	AsnValue headerCoder = new AsnValue();
	AsnValue bodyCoder = new AsnValue();
	AsnValue trailerCoder = new AsnValue();
	
	public CompositeCodec() {
		super();
		// DER SEQUENCE tag
		this.tag = 48;
	}

	@Override
	public void encode(DerWriter writer) throws HttpException {
		DerWriter coder = new DerWriter();
		headerCoder.encode(coder);
		bodyCoder.encode(coder);
		trailerCoder.encode(coder);
		coder.wrap(this.tag);
		writer.write(coder.toByteArray());
	}

	@Override
	protected int consume(byte[] data, int offset) {
		int i = headerCoder.decode(data, offset);
		if (!headerCoder.complete)
			return i;

		int j = bodyCoder.decode(data, i);
		if (!bodyCoder.complete)
			return j;

		int k = trailerCoder.decode(data, j);
		if (!trailerCoder.complete)
			return k;

		return finishConsume(data, k);
	}
}

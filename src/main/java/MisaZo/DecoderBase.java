package MisaZo;

import java.nio.ByteBuffer;

// Base of the chunk decoders: decodeChunk reads from input and writes into output's free space; it is
// called until it returns false (finished, output full or input used up). state is the subclass's own.
abstract class DecoderBase
{
	protected int state = 0;
	protected BitBuffer input;
	protected ByteBuffer output;

	public void decode(BitBuffer input, ByteBuffer output)
	{
		this.input = input;
		this.output = output;
		while ( decodeChunk() )
			;
	}

	protected abstract boolean decodeChunk();

	public void finish()
	{
	}
}

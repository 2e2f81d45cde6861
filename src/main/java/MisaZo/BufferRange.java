/*
 * Holds a buffer reference with a short offset and length, either empty or taken from a ByteSpan.
 */
package MisaZo;

class BufferRange{
	public ByteArrayRef buffer;
	public short offset;
	public short length;

	public BufferRange(){
	}

	public BufferRange(ByteSpan span){
		this.buffer = span.getBuffer();
		this.offset = span.getOffset();
		this.length = span.getLength();
	}

	public BufferRange copy(){
		BufferRange clone = new BufferRange();
		clone.offset = offset;
		clone.length = length;
		// Calls buffer.copy(), so copy() throws if buffer is still null, as after the no-argument
		// constructor.
		clone.buffer = buffer.copy();
		return clone;
	}
}

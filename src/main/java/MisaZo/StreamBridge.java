/*
 * Feeds byte chunks from the caller into a chunked, lenient StreamDecoder and lets the caller read
 * the decoder's output. The first write creates the input and the decoder; later writes append to
 * that input, so read needs at least one earlier write. IOExceptions are rethrown as
 * UncheckedDecodeException.
 */
package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class StreamBridge
{
	private ByteArrayOutputStream output_ = null;
	private ByteChunkInput saxInput_ = null;
	private XmlDecoder xmlDecoder_ = null;
	private StreamDecoder schemaDecoder_ = null;
	private int bufferSize_ = 4;
	
	public StreamBridge()
	{
	}

	public void write(byte[] data, int offset, int length)
	{
		try
		{
			// The first chunk both seeds the input and creates the decoder, whose chunked and
			// lenient flags are set once here.
			if ( saxInput_ == null )
			{
				saxInput_ = new ByteChunkInput(ByteArrays.slice(data, offset, length));
				schemaDecoder_ = new StreamDecoder(saxInput_);
				schemaDecoder_.setChunked(true);
				schemaDecoder_.setLenient(true);
			}
			else
			{
				saxInput_.append(data, offset, length);
			}
		}
		catch (IOException ex)
		{
			throw new UncheckedDecodeException(ex);
		}
	}
	
	public int read(byte[] buffer, int offset, int length)
	{
		try
		{
			return schemaDecoder_.read(buffer, offset, length);
		}
		catch (IOException ex)
		{
			throw new UncheckedDecodeException(ex);
		}
	}
	
	/**
	 * Either decoder may be null, for example when nothing was written, and is then skipped.
	 */
	public void close()
	{
		try
		{
			if ( xmlDecoder_ != null )
			{
				xmlDecoder_.close();
			}
			if ( schemaDecoder_ != null )
			{
				schemaDecoder_.close();
			}
		}
		catch (IOException ex)
		{
			throw new UncheckedDecodeException(ex);
		}
	}
}

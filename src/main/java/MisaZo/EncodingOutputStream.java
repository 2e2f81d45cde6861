package MisaZo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A OutputStream wrapper that that automatically encodes the data written to the
 * underlying stream.
 *
 */
class EncodingOutputStream extends OutputStream {
        
    protected StreamEncoder encoder = null;
    protected OutputSink           sink = null;
    protected boolean                        headerWritten = false;
       
    boolean  closed = true; 
    
    public EncodingOutputStream ()
    {    
        sink = null;
        encoder = null;
        closed = false;
    }
    
    /**
     * Constructor.
     *
     * @param outputStream
     *     the underlying OutputStream.
     */
    public EncodingOutputStream (OutputStream outputStream)
    {    
        sink = new TeeOutputStream (outputStream, null);
        encoder = new StreamEncoder (sink);
        headerWritten = false;
        closed = false;
    }
    
    void setFlush(boolean flush) {
    	if (sink != null) {
    		sink.setCloseUnderlying(flush);
    	}
    }
    
    void setOption(int option) {
    	encoder.setOption(option);
    }
    
    protected void writeHeader() throws IOException
    { }
    
    protected void writeTrailer() throws IOException
    { }
        
    // OutputStream methods
    
    /**
     * Writes a byte.
     *
     * @param value
     *         byte to write
     */
    @Override
    public void write (int value) throws IOException
    { 
        byte[] buffer = new byte[1];
        
        buffer[0] = (byte)value;
        write (buffer, 0, 1);
    }
    
    /**
     * Writes an array of bytes.
     *
     * @param values
     *    byte[] to write
     */
    @Override
    public void write (byte[] values) throws IOException
    { 
        write (values, 0, values.length);
    }
    
    /**
     * Writes an array of bytes at a given offset.
     *
     * @param bytes
     *    byte[] to write
     * @param off
     * 	the offset in bytes where data is stored
     * @param len
     * 	the length in bytes to write
     */
    @Override
    public void write (byte[] bytes,
                        int off,
                        int len) throws IOException
    { 
        if (closed)
        {
            throw new IOException ("Output stream was already closed.");
        }
        
        if ((off < 0) || (off + len > bytes.length)) 
            throw new ArrayIndexOutOfBoundsException ("Array index out of bounds.");
        
        if (!headerWritten)
        {
            writeHeader();
            headerWritten = true;
        }
        
        encoder.write(bytes, off, len);
    }
    
    /**
     * Finishes the encoding and closes the underlying sink.
     */
    @Override
    public void close() throws IOException
    { 
        if (closed)
            return;
            
        if (!headerWritten)
            writeHeader();
            
        encoder.finish();
        writeTrailer();
        
        sink.flush();
        sink.close();
        
        closed = true;
    }
    
    /**
     * Flushes the encoder and the underlying sink.
     */
    @Override
    public void flush() throws IOException
    { 
        if (closed)
            throw new IOException ("Output stream was already closed.");
        
        encoder.flush();
        sink.flush();
    }
    
    // helper methods
    
    protected void writeByte (int val) throws IOException
    {
        encoder.writeByte(val);
    }
    
    protected void writeShort (int val) throws IOException
    {
        encoder.writeShort(val);
    }
    
    protected void writeLong (int val) throws IOException
    {
        encoder.writeLong(val);
    }
    
}

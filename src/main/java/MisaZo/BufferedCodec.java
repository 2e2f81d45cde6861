/*
 * Abstract codec that is both a block sink and a block source over one 128 KiB buffer. On the
 * write side, write() fills the buffer and flushBuffer() hands it to the subclass's writeBlock(),
 * which emits through writeOut(). writeOut() writes a one-byte header and prefix once, then passes
 * data through or, in extended mode, regroups it into length-prefixed chunks. On the read side,
 * read() drains the buffer and calls the subclass's fillBuffer(), which pulls input through
 * readFromInput() under a byte limit renewed from chunk headers.
 */
package MisaZo;

abstract class BufferedCodec extends CodecBase implements BlockOutput, BlockInput
{
    /**
     * Bytes still allowed from input, where -1 means unlimited; it starts at 0, so readFromInput
     * returns -1 until a limit is set.
     */
    private int    maxLength = 0;
    private boolean flagged = false;

    private BlockInput inputStream = null;
    private boolean headerPending = true;
    private BlockOutput outputStream = null;

    /**
     * Shared by both directions: write() appends at writePos, and read() consumes from readPos up
     * to writePos.
     */
    protected byte[] buffer = new byte[1024 * 128];
    protected int    readPos = 0;
    protected int    writePos = 0;

    /**
     * Extended-mode output not yet emitted, including the prefix.
     */
    private ByteAccumulator pending = new ByteAccumulator();

    public BufferedCodec()
    {
        pending.clear();
    }

    @Override
    public boolean supportsStreaming()
    {
        return true;
    }

    public abstract int getBlockSize();

    public void setMaxLength(int maxLength)
    {
        if (maxLength < 0)
            maxLength = -1;
            
        this.maxLength = maxLength;
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    public void setInputStream(BlockInput is)
    {
        inputStream = is;
    }

    public void setOutputStream(BlockOutput os)
    {
        outputStream = os;
    }

    protected int getMaxLength()
    {
        return this.maxLength;
    }

    protected boolean isFlagged()
    {
        return this.flagged;
    }

    protected boolean hasInputStream()
    {
        return (inputStream != null);
    }

    protected boolean hasOutputStream()
    {
        return (outputStream != null);
    }

    // BlockInput methods

    public int read () throws ErrorCodeException
    {
        int retCode = -1;

        // End of data is seen as writePos still 0 after fillBuffer, so fillBuffer must leave it at
        // 0 when nothing is available.
        if (readPos >= writePos)
        {
            fillBuffer();
            if (writePos == 0)
                return retCode;
        }

        return (buffer[readPos++] & 0xFF);
    }

    public int read(byte data[], int size) throws ErrorCodeException  
    {
        // The first byte comes through read() so that an empty source gives -1; later shortfalls
        // return the partial count.
        int ret = read();
        if (ret == -1)
            return ret;

        data[0] = (byte)ret;
        int count = 1;
        int    rcnt;
        size--;
        rcnt = 0;

        while (size > 0)
        {
            if (readPos >= writePos)
            {
                fillBuffer();
                if (writePos == 0)
                    return count;
            }
                
            rcnt = (size < writePos - readPos) ? size : writePos - readPos;
            System.arraycopy(buffer, readPos, data, count, rcnt);
            size -= rcnt;
            readPos += rcnt;
            count += rcnt;
        }

        return count; 
    }

    public void reset()
    {
        readPos = 0;
    }

    // BlockOutput methods

    public void write(byte[] data, int size) throws ErrorCodeException
    {
        int    pos = 0;
        int    rcnt = 0;

        while (size > 0)
        {
            // Flushing is lazy: an exactly full buffer stays unflushed until the next write or
            // finish.
            if (writePos >= buffer.length)
                flushBuffer();

            rcnt = Math.min(size, buffer.length - writePos);
            System.arraycopy(data, pos, buffer, writePos, rcnt);
            writePos += rcnt;
            size -= rcnt;
            pos += rcnt;
        }
    }

    public void flushBuffer() throws ErrorCodeException
    {
        writeBlock();
        outputStream.flushBuffer();
    }

    public void finish(boolean closeUnderlying)
        throws ErrorCodeException
    {
        flushBuffer();
        onFinish();
        // Leftover pending bytes become the final chunk with the flag false, while writeOut's full
        // chunks use true, and readHeader reads on only while the decoded flag is set. Example:
        // 300000 extended bytes give two 131072-byte chunks here plus a final 37856.
        if (pending.size() > 0)
        {
            ByteAccumulator len = new ByteAccumulator();

            CodecBase.writeLength(len, pending.size(), false);
            outputStream.write(len.bytes(), len.size());
            outputStream.write(pending.bytes(), pending.size());
            pending.clear();
        }
        
        if (closeUnderlying)
            outputStream.finish(closeUnderlying);
    }

    //protected methods

    protected abstract void fillBuffer() throws ErrorCodeException;
    protected abstract void writeBlock() throws ErrorCodeException;

    protected void onFinish() throws ErrorCodeException
    {
    }

    protected int readFromInput(byte[] data, int size)
        throws ErrorCodeException
    {
        if (inputStream == null)
            throw new ErrorCodeException(105, CodecUtils.errorMessage(105));

        // Example: a limit of 100 and a request of 4096 read at most 100; reaching 0 parses the
        // next chunk header, which may set a new limit.
        if (getMaxLength() >= 0)
            size = Math.min(size, getMaxLength());
        if (size <= 0)
            return -1;

        int rs = inputStream.read(data, size);
        if (rs < 0)
            return rs;

        if (getMaxLength() >= 0)
        {
            setMaxLength(getMaxLength() - rs);
            if (getMaxLength() == 0)
                readHeader();
        }

        return rs;
    }

    protected void writeOut(byte[] data, int size)
        throws ErrorCodeException
    {
        // headerPending never returns to true, so the header and prefix go out once per instance.
        if (headerPending)
        {
            ByteAccumulator mark = new ByteAccumulator();

            writeHeader(mark);
                
            outputStream.write(mark.bytes(), mark.size());
            pending.clear();

            if (isExtended())
                pending.append(getPrefix(), getPrefixLength());
            else
                outputStream.write(getPrefix(), getPrefixLength());

            headerPending = false;
        }

        if (isExtended())
        {
            pending.append(data, size);
            // Emit the pending data in chunks of at most 128 KiB, each preceded by its length.
            while (pending.size() > 131072)
            {
                ByteAccumulator len = new ByteAccumulator();
            
                CodecBase.writeLength(len, 131072, true);
                outputStream.write(len.bytes(), len.size());
                outputStream.write(pending.bytes(), 131072);
                pending.remove(131072);
            }
        }
        else
        {
            outputStream.write(data, size);
        }
    }

    // header manipulations

    private void readHeader() throws ErrorCodeException
    {
        if (!isExtended())
            return;

        if (!isFlagged() || !hasInputStream())
            return;

        byte octets[] = new byte[5];
        int rs = 0;
        int pos = 0;

        // The first octet tells parseLength how many length octets follow, at most four for this
        // array; early end of input throws 105.
        rs = inputStream.read();
        if (rs < 0)
            throw new ErrorCodeException(105, CodecUtils.errorMessage(105));
        octets[pos++] = (byte)rs;
    
        int nsize = parseLength(octets, isExtended(), true);
        for (int i = 0; i < nsize; i++)
        {
            rs = inputStream.read();
            if (rs < 0)
                throw new ErrorCodeException(105, CodecUtils.errorMessage(105));
            octets[pos++] = (byte)rs;
        }

        setMaxLength(parseLength(octets, isExtended(), false));
        setFlagged(CodecBase.isFlagSet(octets[0]));
    }

    private void writeHeader(ByteAccumulator data)
    {
        byte    octet;

        // Bit 7 is always set. Extended takes bit 6 plus the type's low 6 bits (type 5 gives
        // 0xC5); otherwise the low 4 bits go to bits 2-5 with the low two bits set (type 5 gives
        // 0x97).
        if (isExtended())
        {
            octet = (byte)(1 << 7);
            octet |= (1 << 6) | (getExtType() & 0x3F);
            data.append(octet);
        }
        else
        {
            octet = (byte)(1 << 7);
            octet |= (getExtType() & 0x0F) << 2;
            octet |= 0x03;
            data.append(octet);
        }
    }
}

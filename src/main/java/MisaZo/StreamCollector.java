/*
 * Feeds incoming bytes into a non-strict XmlParser and registers itself as both the parser's
 * handler and its callback. Chunks handed to writeChunk are passed on to the DataSink. storeData
 * keeps a copy of the last block for getData. configure must run before writeBytes so the parser
 * has its settings and handlers. The remaining callbacks ignore their events.
 */
package MisaZo;

class StreamCollector implements ParseHandler, ParseCallback
{
    private DataSink sink;
    private XmlParser parser;
    private byte[] data;

    public StreamCollector(DataSink sink)
    {
        this.sink = sink;
        parser = new XmlParser(false);
    }

    /**
     * Also clears the held data and resets the parser, so each configured run starts with no
     * earlier state.
     */
    public void configure(ParserConfig config)
    {
        parser.setConfig(config);
        parser.setOptions(192);
        parser.setFilter("*");
        parser.setStrict(false);
        parser.setHandler(this);
        parser.setCallback(this);
        data = null;
        parser.reset(true);
    }

    public byte[] getData()
    {
        return data;
    }

    public void close()
    {
    }

    /**
     * Null or empty input is skipped, so the parser is never called with zero bytes.
     */
    public void writeBytes(byte[] data) throws ConnectorException
    {
        if (data != null && data.length > 0)
        {
            parser.parse(data, 0, data.length);
        }
    }

    /**
     * Each call replaces the held block, and a null or empty call clears it. The return value is
     * always 0.
     */
    public int storeData(byte[] data, int offset, int numBytes) throws ConnectorException
    {
        if (data != null && numBytes > 0)
        {
            // A copy is kept, so later changes to the caller's array do not affect getData.
            this.data = new byte[numBytes];
            System.arraycopy(data, offset, this.data, 0, numBytes);
        }
        else
        {
            this.data = null;
        }

        return 0;
    }

    /**
     * Only the given slice is forwarded. nwritten and total are ignored.
     */
    public void writeChunk(byte[] data, int offset, int numBytes, int nwritten, int total) throws ConnectorException
    {
        sink.write((short)0, (short)18, ByteUtils.fromBytes(data, offset, numBytes));
    }

    public void onBytes(byte[] data)
    {
    }

    public void onError(ConnectorException ex)
    {
    }

    public void onStart()
    {
    }

    public void onComplete(boolean status)
    {
    }

    public void onEnd()
    {
    }

    public void onName(String name)
    {
    }

    public void onBlock(byte[] data, String path, String url, String mimetype, boolean[] flags)
    {
    }
}

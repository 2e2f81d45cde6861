package MisaZo;

/**
 * Input stream with progress.  This class is a derivative of input
 * stream that reports progress back to the caller.
 */
class ProgressInputStream extends java.io.InputStream
{
    // Input stream.
    private java.io.InputStream source;

    // Total bytes, starting and ending percentages.
    private long totalBytes;
    private int startPercent;
    private int endPercent;

    // Internal values.
    private long bytesRead = 0;
    private long lastReported = 0;
    private long reportInterval;

    // Lock object for progress reports.
    private Object lock;

    // Progress callback object.
    private ProgressCallback callback;

    /**
     * Construct an input progress stream.
     *
     * @param source Input stream to read from.
     * @param totalBytes Total number of bytes.
     * @param startPercent Starting progress percentage.
     * @param endPercent Ending progress percentage.
     * @param callback The object to use for progress reports.
     * @param lock Object to synchronize progress reports on.
     */
    ProgressInputStream(java.io.InputStream source,
                        long totalBytes,
                        int startPercent,
                        int endPercent,
                        ProgressCallback callback,
                        Object lock)
    {
        // Save the parameters.
        this.source = source;
        this.totalBytes = totalBytes;
        this.startPercent = startPercent;
        this.endPercent = endPercent;
        this.callback = callback;
        this.lock = lock;
        reportInterval = endPercent > startPercent
            ? this.totalBytes / (endPercent - startPercent) : 1000000;
    }

    //
    // Process bytes count.
    //
    private void countBytes(int bytesRead)
    {
        this.bytesRead += bytesRead;
        if ((this.bytesRead - this.lastReported) > this.reportInterval)
        {
            synchronized(this.lock)
            {
                if (this.totalBytes != 0)
                {
                    this.callback.onProgress(this.startPercent +
                                                 (int)(this.bytesRead *
                                                       (this.endPercent - this.startPercent) /
                                                       this.totalBytes));
                }
                this.lastReported = this.bytesRead;
            }
        }
    }

    // Read one byte.
    @Override
    public int read() throws java.io.IOException
    {
        // Read a byte from the input stream.
        int ch = this.source.read();
        if (ch >= 0)
            countBytes(1);
        return ch;
    }

    // Read a block of data.
    @Override
    public int read(byte[] data) throws java.io.IOException
    {
        // Read a block from the input stream.
        int dataRead = this.source.read(data);
        if (dataRead > 0)
            countBytes(dataRead);
        return dataRead;
    }

    // Read a block of data.
    @Override
    public int read(byte[] data, int offset, int count)
        throws java.io.IOException
    {
        // Read a block from the input stream.
        int dataRead = this.source.read(data, offset, count);
        if (dataRead > 0)
            countBytes(dataRead);
        return dataRead;
    }

    // Skip some data.
    @Override
    public long skip(long skip)
        throws java.io.IOException
    {
        // Skip data in the input stream.
        long dataRead = this.source.skip(skip);
        this.bytesRead += dataRead;
        return dataRead;
    }

    // Close the source.
    @Override
    public void close()
        throws java.io.IOException
    {
        // Close the source input stream.
        this.source.close();
    }

}

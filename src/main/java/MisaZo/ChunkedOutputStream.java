package MisaZo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers written bytes and passes them to the sink in chunks of about 128 KiB.
 */
class ChunkedOutputStream extends OutputStream {
    private ByteBuilder buffer = new ByteBuilder();

    private ChunkSink sink;

    ChunkedOutputStream(ChunkSink sink) {
        this.sink = sink;
    }

    @Override
    public void write(int b) throws IOException {
        buffer.append((byte) b);
        if (buffer.length() >= 131072)
            flush();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        buffer.append(ByteArrays.copyRange(b, off, len), len);
        if (buffer.length() >= 131072)
            flush();
    }

    @Override
    public void flush() throws IOException {
        if (buffer.length() > 0) {
            sink.send(buffer);
            buffer.clear();
        }
    }

    @Override
    public void close() throws IOException {
        flush();

        // send an empty chunk after the last one
        buffer.clear();
        sink.send(buffer);
    }

}

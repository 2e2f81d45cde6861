/*
 * Compresses input through a CompressionEngine in slices of at most 1000 bytes. The compressed
 * bytes are drained through a 4096-byte scratch buffer into an OutputSink, and each byte is
 * XOR-masked with a ByteMask first when one is set. Callers feed data with deflateInput, then end
 * the stream with finishStream or finishDeflate; both of these call output.finish.
 */
package MisaZo;

import java.io.IOException;

/**
 * Helper to wrap a deflater and the output stream.
 */
class DeflaterWrapper {
    protected ByteMask filter = null;
    private byte[] buffer = null;
    protected CompressionEngine deflater = null;
    protected OutputSink output = null;

    public DeflaterWrapper(OutputSink out, CompressionEngine deflater) {    	    	
        this.output = out;
        buffer = new byte[4096];
        this.deflater = deflater;
    }
    
    public DeflaterWrapper(OutputSink out) {    
        this(out, new DefaultCompressionEngine());
    }

    /**
     * Has no effect unless the engine is a DefaultCompressionEngine.
     */
    public void setLevel(int level) {
        if (this.deflater instanceof DefaultCompressionEngine)
            ((DefaultCompressionEngine) this.deflater).setLevel(level);
    }

    /**
     * Pulls up to buffer.length compressed bytes and writes them out. It returns the count so
     * callers can detect a drain that made no progress.
     */
    private int deflateBuffer() throws IOException {
        int copied = deflater.deflate(buffer, 0, buffer.length);
        writeOutput(buffer, copied);
        return copied;
    }

    public void writeOutput(byte[] filtered, int copied) throws IOException {

        if (filter != null) {
            // Each byte is XORed with filter.next(), and filter.update then receives the byte
            // before masking, so the mask sequence follows the unmasked data. The buffer is
            // overwritten in place.
            for (int i = 0; i < copied; i++) {

                byte c = (byte) (filtered[i] ^ filter.next());
                filter.update(filtered[i]);
                filtered[i] = c;
            }
        }

        if (copied > 0) {
            output.write(filtered, 0, copied);
        }
    }

    public void deflateInput(byte[] input, int index, int count) throws IOException {

        while (count > 0) {
            // Slice size: for a count of 2500, the engine receives 1000, then 1000, then 500
            // bytes.
            int next = count < 1000 ? count : 1000;

            deflater.setInput(input, index, next);
            // Drains output until the engine asks for more input. A drain that yields nothing
            // while input remains raises IOException instead of looping forever.
            while (!deflater.needsInput()) {
                int copied = deflateBuffer();
                if (copied <= 0 && !deflater.needsInput()) {
                    throw new IOException("Failed to deflate input.");
                }
            }

            index += next;
            count -= next;
        }
    }
    
    public void finishStream() throws IOException {   
        
        deflater.finish();

        while (!this.deflater.finished()) {
            deflateBuffer();
        }            
        this.output.finish();
    }
    
    public void finishDeflate() throws IOException {        
        int ret;
        this.deflater.flush();

        // Drains until the engine reports flushed and fails with error code 199 if a drain yields
        // nothing first. The drain call below then writes any remaining bytes before
        // output.finish.
        while (!this.deflater.flushed()) {
            int copied = deflateBuffer();
            if (copied <= 0 && !deflater.flushed()) {

                throw new ErrorCodeException(199, "Unable to deflate all input.");
            }
        }        
        
        ret = deflater.drain(buffer, 0, buffer.length);
        if (ret > 0) {
            output.write(buffer, 0, ret);
        }
        
        output.finish();
    }
}

/*
 * Wraps a source stream and writes an extra '.' before every '.' that opens a line, so the output
 * can be longer than the input. Bytes fetched from the source but not yet handed out wait in an
 * internal buffer until the next read.
 */
package MisaZo;

import java.io.IOException;
import java.io.InputStream;

// Doubles a '.' that starts a line in the data read from the source stream.
class DotStuffingInputStream extends InputStream {
    private byte[] buffer_;
    private int bufferStart_;
    private int bufferLength_;
    private boolean atLineStart_;
    InputStream source_;

    DotStuffingInputStream(InputStream source) {
        this.buffer_ = new byte[0];
        this.bufferStart_ = 0;
        this.bufferLength_ = 0;
        this.atLineStart_ = true;
        this.source_ = source;
    }

    public int read() throws IOException {
        byte[] ba = new byte[1];
        return this.read(ba, 0, 1) == -1 ? -1 : ba[0] & 255;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        // The internal buffer only grows, up to the requested length. Pending bytes are moved to
        // its front before it is topped up from the source. -1 is returned only when the source is
        // exhausted and nothing is pending.
        if(length > this.bufferLength_) {
            byte[] oldBuffer = this.buffer_;
            this.buffer_ = new byte[length];
            System.arraycopy(oldBuffer, this.bufferStart_, this.buffer_, 0, this.bufferLength_);
            int bytesRead = this.source_.read(this.buffer_, this.bufferLength_, length - this.bufferLength_);
            if(bytesRead == -1) {
                if(this.bufferLength_ == 0) {
                    return -1;
                }
            } else {
                this.bufferLength_ += bytesRead;
            }

            this.bufferStart_ = 0;
        }

        int bytesFilled = 0;
        int bufferEnd = this.bufferStart_ + this.bufferLength_;

        while(bytesFilled < length && this.bufferStart_ < bufferEnd) {
            // The extra dot is written without advancing bufferStart_, so the next pass copies the
            // original dot with atLineStart_ cleared. For example, "a\n.b" becomes "a\n..b". If
            // the extra dot fills the last slot, the original dot waits for the next call.
            if(this.buffer_[this.bufferStart_] == '.' && this.atLineStart_) {
                buffer[offset + bytesFilled++] = '.';
                this.atLineStart_ = false;
                continue;
            }
            this.atLineStart_ = this.buffer_[this.bufferStart_] == '\n';
            buffer[offset + bytesFilled++] = this.buffer_[this.bufferStart_++];
        }

        this.bufferLength_ = bufferEnd - this.bufferStart_;
        return bytesFilled;
    }

    public void close() throws IOException {
        this.source_.close();
    }
}

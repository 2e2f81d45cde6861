package MisaZo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
* Taps the writes of the output stream and sends any writes to the tap.
*/
public class TeeOutputStream implements OutputSink {

  Vector history = new Vector();
  Vector markers = new Vector();
  long bytesWritten = 0;

  private OutputStream out;
  private ByteTap tap;

  public void setCloseUnderlying(boolean close) {
    closeUnderlying = close;
  }

  /**
  * Instantiates a new TeeOutputStream.
  * @param out the OutputStream to wrap
  * @param tap the tap that receives a copy of the writes
  */
  public TeeOutputStream(OutputStream out, ByteTap tap) {
    this.out = out;
    this.tap = tap;
  }
  
  byte[] buffer = new byte[1000];
  int bufferCount = 0;
  private boolean closeUnderlying = false;
  
  /** 
  * Writes any buffered bytes, then the specified bytes, to the stream and the tap.
  */
  public void writeBytes(byte[] bytes, int offset, int length) throws IOException {
    if (bufferCount != 0) {
      if (out != null)
        out.write(buffer, 0, bufferCount);
      if (tap != null)
        tap.write(buffer, 0, bufferCount);
      bufferCount = 0;
    }
    if (length == 0)
      return;

    if (out != null)
      out.write(bytes, offset, length);
    if (tap != null)
      tap.write(bytes, offset, length);
  }
  
  /** 
  * Buffers the specified byte, writing the buffer out first when it is full.
  */
  public void writeByte(int b) throws IOException {
    if (bufferCount == buffer.length) {
      if (out != null)
        out.write(buffer, 0, buffer.length);
      if (tap != null)
        tap.write(buffer, 0, buffer.length);
      bufferCount = 0;
    }
    buffer[bufferCount++] = (byte) b;
  }
  
  /**
  * Flushes any buffered data.
  */  
  public void flush() throws IOException {
    writeBytes(null, 0, 0);
    if (out != null)
      out.flush();
  }
  
  /**
  * Writes any buffered data and closes the OutputStream if closeUnderlying is set.
  */
  public void close() throws IOException {
    writeBytes(null, 0, 0);
    if (out != null && closeUnderlying)
      out.close();
  }
  
  /**
  * Does nothing.
  */
  public void logLine(String line) {}
  
  /**
  * Always returns false.
  */
  public boolean isFileName(String name) {
    return false;
  }
  
  /**
  * Does nothing.
  */
  public void reset() {}
  
  public boolean isOpen() {
    return true;
  }
  
}

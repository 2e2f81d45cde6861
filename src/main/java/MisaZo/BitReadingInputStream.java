package MisaZo;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that reads bytes from a bit buffer,
 * refilling the buffer through a handler when it is empty
 */
class BitReadingInputStream extends InputStream {  
  /**
   * Buffered bits
   */
  private BitBuffer bits = null;
  
  /**
   * Handler
   */
  private StreamHandler handler = null;
  
  /**
   * BitReadingInputStream constructor
   *
   * @param b Bits to read from
   * @param h StreamHandler for reading data
   */
  public BitReadingInputStream(BitBuffer b, StreamHandler h) {
    handler = h;
    bits = b;
  }
  
  /**
   * Read a byte from the stream
   * This will read a block of data from the
   * input stream as required
   *
   * @exception IOException Read error
   * @return The next 8 bits
   */
  @Override
  public int read() throws IOException {
    if (bits.isEmpty()) {
      handler.readAll();
    }
        
    return bits.readBits(8);
  }
}

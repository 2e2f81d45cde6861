/*
 * A char buffer that appends one character at a time, doubles its array when full, clamps
 * substring bounds, and resets without freeing its storage.
 */
package MisaZo;

class GrowableCharBuffer {
  private char chars[] = null;
  private int len = 0;
  private int size = 0;
  
  public GrowableCharBuffer() {
    this(16);
  }
  
  public GrowableCharBuffer(int i) {
    chars = new char[i];
    size = i;
  }
  
  private void grow() {
    size <<= 1; 
    // Doubling past Integer.MAX_VALUE wraps to a negative number, so the size is clamped instead.
    if (size < 0) {
      size = Integer.MAX_VALUE;
    }
    
    char[] temp = new char[size];
    System.arraycopy(chars, 0, temp, 0, len);
    chars = temp;
  }
  
  /**
   * The array grows right after the write that fills it, so the next append always has a free
   * slot. From the default 16, the 16th append grows it to 32.
   */
  public void append(char ch) {
    chars[len++] = ch;
    if (len == size) {
      grow();
    }
  }

  public int length() {
    return len;
  }
  
  public void clear() {
    len = 0;
  }
  
  @Override
  public String toString() {
    return new String(chars, 0, len);
  }
  
  /**
   * Out-of-range bounds are clamped rather than rejected: on "abc", substring(-2, 10) gives "abc"
   * and substring(2, 1) gives "".
   */
  public String substring(int start, int end) {
    if (start < 0) {
      start = 0;
    }
    
    if (end > len) {
      end = len;
    }

    if (end <= start) {
      return "";
    }
    
    return new String(chars, start, end - start);
  }

}

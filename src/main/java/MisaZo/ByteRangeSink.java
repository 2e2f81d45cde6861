/*
 * Receives a slice of a byte array, given as an offset and a length.
 */
package MisaZo;

public interface ByteRangeSink {

    public void write(byte[] bs, int offset, int len);
}

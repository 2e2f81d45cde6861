/*
 * Receives byte ranges through four separate write methods, each given a buffer plus the offset
 * and length of the range.
 */
package MisaZo;

public abstract interface ByteBlockSink
{
   public abstract void writeFirst(byte[] buffer, int offset, int length);

   public abstract void writeSecond(byte[] buffer, int offset, int length);

   public abstract void writeThird(byte[] buffer, int offset, int length);

   public abstract void writeFourth(byte[] buffer, int offset, int length);
}

/*
 * MD5 hash algorithm with an optional key; the no-argument constructor passes null.
 */
package MisaZo;

public class Md5Digest extends HashAlgorithm {
   public Md5Digest() throws CryptographicException {
      this(null);
   }

   public Md5Digest(byte[] key) throws CryptographicException {
      super("MD5", key);
   }
}

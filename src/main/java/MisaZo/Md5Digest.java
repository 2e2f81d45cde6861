/*
 * Configures HashAlgorithm for MD5; the no-argument constructor passes a null seed.
 */
package MisaZo;

public class Md5Digest extends HashAlgorithm {
   public Md5Digest() throws CryptographicException {
      this(null);
   }

   public Md5Digest(byte[] seed) throws CryptographicException {
      super("MD5", seed);
   }
}

/*
 * HMAC over SHA1; the no-argument constructor passes a null key.
 */
package MisaZo;

public class Sha1Digest2 extends Hmac {
  public Sha1Digest2() throws CryptographicException {
    this(null);
  }

  public Sha1Digest2(byte[] key) throws CryptographicException {
    super("SHA1", key);
  }
}

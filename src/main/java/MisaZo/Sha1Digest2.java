package MisaZo;

public class Sha1Digest2 extends Hmac {
  public Sha1Digest2() throws HmacException {
    this(null);
  }

  public Sha1Digest2(byte[] fileHeaderBytes) throws HmacException {
    super("SHA1", fileHeaderBytes);
  }
}

package MisaZo;

import java.math.BigInteger;

/**
 * DSA signer.
 *
 * <b>Supported key sizes</b>
 * <ul>
 *   <li>512-4096</li>
 * </ul>
 * Signatures are produced either as r followed by s, or in a DER sequence,
 * depending on the signature format. Verification accepts both forms.
 */
public class DsaSigner extends SignerBase {

  private static BigInteger TWO = BigInteger.valueOf(2);
  private static BigInteger TWO_POW_160 = TWO.pow(160);

  private int reserved = 0;
  private HashAlgorithm digest = new Sha1Digest3();

  // DSA parameters
  private BigInteger p = null;		// prime modulus
  private BigInteger q = null;		// prime divisor of p - 1
  private BigInteger generator = null;	// generator
  private BigInteger y = null;		// public key
  private BigInteger x = null;		// private key

  private BigInteger k = null;

  private boolean strictMode = false;
  private int formatType = 0;

  public DsaSigner() {
    this(false);
  }

  /**
   * @param strictMode True if the key size parameter must be a valid key
   * size, false otherwise.
   */
  public DsaSigner(boolean strictMode) {
    this.strictMode = strictMode;
    keySizes = new KeySizes[] { 
      new KeySizes(512, 4096, 64)
    };
    defaultKeySize = 1024;
  }

  /**
   * @param rgbHash digest which was previously applied
   * @return Raw signature, comprised of two BigIntegers: r and s
   */
  @Override
  public byte[] signDigest(byte[] rgbHash) throws ErrorCodeException {
    if (rgbHash == null)
      throw new NullPointerException("rgbHash");
    if (generator == null)
      throw new ErrorCodeException("DSA parameters not set.");
    if (x == null)
      throw new ErrorCodeException("Cannot sign without a private key.");

    int nBytes = q.bitLength() / 8;

    byte[] rgbR = null;
    byte[] rgbS = null;

    do {
      // 64 more random bits than q has, brought into [1, q - 1] (FIPS 186-4, B.2.1)
      byte[] rgb = RandomBytes.generate(nBytes + 8);

      BigInteger k = new BigInteger(1, rgb).mod(q.subtract(BigInteger.ONE)).add(BigInteger.ONE);
      BigInteger m = new BigInteger(1, rgbHash);

      BigInteger r = generator.modPow(k, p);
      r = r.mod(q);

      BigInteger s = k.modInverse(q);
      s = s.multiply(m.add(x.multiply(r)));
      s = s.mod(q);

      rgbR = CryptoUtils.toBytes(r);
      rgbS = CryptoUtils.toBytes(s);
    } while (rgbR.length != nBytes || rgbS.length != nBytes);

    byte[] rgbSig = null;
    if (formatType == 0) {
      rgbSig = new byte[rgbR.length + rgbS.length];
      System.arraycopy(rgbR, 0, rgbSig, 0, rgbR.length);
      System.arraycopy(rgbS, 0, rgbSig, rgbR.length, rgbS.length);
    } else if (formatType == 1) {
      // 0x30 <len> 0x02 <lenR> rgbR 0x02 <lenS> rgbS
      rgbSig = new byte[rgbR.length + rgbS.length + 6];
      int i = 0;
      rgbSig[i++] = 0x30;
      rgbSig[i++] = (byte) ((rgbR.length + rgbS.length + 4) & 0xFF);
      rgbSig[i++] = 0x02;
      rgbSig[i++] = (byte) (rgbR.length & 0xFF);
      System.arraycopy(rgbR, 0, rgbSig, i, rgbR.length);
      i += rgbR.length;
      rgbSig[i++] = 0x02;
      rgbSig[i++] = (byte) (rgbS.length & 0xFF);
      System.arraycopy(rgbS, 0, rgbSig, i, rgbS.length);
    } else {
      throw new ErrorCodeException("Unknown signature format");
    }

    return rgbSig;
  }

  @Override
  public void setParameters(DsaKeyParams dkp) throws ErrorCodeException {
    BigInteger p = null;
    BigInteger q = null;
    if (dkp.p == null || (p = new BigInteger(1, dkp.p)).intValue() == 0 ||
      dkp.q == null || (q = new BigInteger(1, dkp.q)).intValue() == 0 ||
      dkp.g == null || (dkp.y == null && dkp.x == null))
      throw new ErrorCodeException("Specified DSA parameters are invalid.");
    if (strictMode && !CryptoUtils.isValidKeySize(keySizes, p.bitLength()))
      CryptoUtils.throwInvalidKeySize(keySizes);

    this.defaultKeySize = p.bitLength();
    this.p = p;
    this.q = q;
    generator = new BigInteger(1, dkp.g);

    // a key without y has it worked out from x; one without x cannot sign
    y = dkp.y != null ? new BigInteger(1, dkp.y) : generator.modPow(new BigInteger(1, dkp.x), p);
    x = dkp.x != null ? new BigInteger(1, dkp.x) : null;
  }

  @Override
  public byte[] sign(byte[] rgb) throws ErrorCodeException {
    return sign(rgb, 0, rgb.length);
  }

  @Override
  public byte[] sign(byte[] rgb, int ib, int cb) throws ErrorCodeException {
    return signDigest(digest.computeHash(rgb, ib, cb));
  }

  @Override
  public boolean verify(byte[] rgb, byte[] rgbSignature) throws ErrorCodeException {
    return verifyDigest(digest.computeHash(rgb), rgbSignature);
  }

  @Override
  public boolean verifyDigest(byte[] rgbHash, byte[] rgbSignature) throws ErrorCodeException {
    if (rgbHash == null)
      throw new NullPointerException("rgbHash");
    if (rgbSignature == null)
      throw new NullPointerException("rgbSignature");
    if (generator == null)
      throw new ErrorCodeException("DSA parameters not set.");

    byte[] rgbR = null;
    byte[] rgbS = null;

    if (isDerSignature(rgbSignature)) {
      // DER: 0x30 <len> 0x02 <lenR> rgbR 0x02 <lenS> rgbS
      int i = 3;
      rgbR = new byte[rgbSignature[i++]];
      System.arraycopy(rgbSignature, i, rgbR, 0, rgbR.length);
      i += rgbR.length + 1;	// +1 for skipping the 0x02 tag
      rgbS = new byte[rgbSignature[i++]];
      System.arraycopy(rgbSignature, i, rgbS, 0, rgbS.length);
    } else {
      // r and s are as long as q
      int nBytes = q.bitLength() / 8;
      rgbR = new byte[nBytes];
      System.arraycopy(rgbSignature, 0, rgbR, 0, nBytes);
      rgbS = new byte[rgbSignature.length - nBytes];
      System.arraycopy(rgbSignature, nBytes, rgbS, 0, rgbSignature.length - nBytes);
    }

    BigInteger r = new BigInteger(1, rgbR);
    BigInteger s = new BigInteger(1, rgbS);
    BigInteger m = new BigInteger(1, rgbHash);

    BigInteger sInverse = s.modInverse(q);

    BigInteger u1 = m.multiply(sInverse);
    u1 = u1.mod(q);

    BigInteger u2 = r.multiply(sInverse);
    u2 = u2.mod(q);

    BigInteger t1 = generator.modPow(u1, p);
    BigInteger t2 = y.modPow(u2, p);
    BigInteger v = t1.multiply(t2);
    v = v.mod(p);
    v = v.mod(q);

    return v.equals(r);
  }

  private static boolean isDerSignature(byte[] rgbSignature) {
    if (rgbSignature == null || rgbSignature.length < 6)
      return false;

    int i = 0;
    if (rgbSignature[i++] != 0x30) 	// 0x30 = sequence
      return false;
    if (i + rgbSignature[i++] > rgbSignature.length) //  (rgbR.len + rgbR + rgbS.len + rgbS)
      return false;
    if (rgbSignature[i++] != 0x02) 	// 0x02 = integer
      return false;
    int rgbR_len = rgbSignature[i];	// +1 for integer len field
    if (i + rgbR_len + 1 >= rgbSignature.length)
      return false;
    i += rgbR_len + 1;
    if (rgbSignature[i++] != 0x02) 	// 0x02 = integer
      return false;
    int rgbS_len = rgbSignature[i]; // +1 for integer len field
    if (i + rgbS_len >= rgbSignature.length)
      return false;

    return true;
  }

}

/*
 * Derives a key with PBKDF2 over an HMAC chosen by name. Setters fill in the algorithm, password,
 * salt, iteration count and key length in bits. derive resolves the HMAC through CryptoUtils and
 * calls deriveKey. deriveKey fills one hLen-sized block per computeBlock call into a scratch
 * buffer and keeps the first keySize bytes. The result is also stored in derivedKey, which each
 * call replaces.
 */
package MisaZo;

public class Pbkdf2KeyDerivation {

  /**
   * Used in place of a null password or salt, so the block code always receives an array.
   */
  private static byte[] EMPTY = new byte[0];

  private String algorithm;
  private byte[] password;
  private byte[] salt;
  private int iterations;
  private int keyLength;
  private byte[] derivedKey;

  /**
   * Iterations and key length start at 0 and need setting before derive; with key length 0, derive
   * returns an empty array.
   */
  public Pbkdf2KeyDerivation() {
    algorithm = "HMACSHA1";
    password = new byte[0];
    salt = new byte[0];
  }

  public String getAlgorithm() {
    return algorithm;
  }
  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  public byte[] getPassword() {
    return password;
  }
  public void setPassword(byte[] password) {
    this.password = password;
  }

  public byte[] getSalt() {
    return salt;
  }
  public void setSalt(byte[] salt) {
    this.salt = salt;
  }

  public int getIterations() {
    return iterations;
  }
  public void setIterations(int iterations) {
    this.iterations = iterations;
  }

  public int getKeyLength() {
    return keyLength;
  }
  public void setKeyLength(int keyLength) {
    this.keyLength = keyLength;
  }

  public byte[] derive() throws ErrorCodeException {
    Hmac algorithm = CryptoUtils.getMac(getAlgorithm());
    byte[] password = getPassword();
    byte[] salt = getSalt();
    int iterations = getIterations();
    int keyLength = getKeyLength();
    return deriveKey(algorithm, password, salt, iterations, keyLength);
  }

  public byte[] deriveKey(Hmac algorithm, byte[] password, byte[] salt,
  	int iterations, int keyLength) throws ErrorCodeException {

    // keyLength is in bits and hLen comes from the MAC's bit length. For example, 256 bits with
    // HMACSHA1 gives keySize 32, hLen 20, two blocks and 40 scratch bytes, of which the first 32
    // are returned. A key length not divisible by 8 loses its remainder.
    int keySize = (keyLength / 8);
    int hLen = (CryptoUtils.macLength(algorithm) / 8);
    this.derivedKey = new byte[keySize];

    // Reject key lengths above (2^32 - 1) * hLen
    if (keySize > ((Math.pow(2, 32) - 1) * hLen))
      throw new ErrorCodeException(200, "derived key too long");

    if (password == null)
    	password = EMPTY;

    if (salt == null)
    	salt = EMPTY;

    int blockCount = blockCount(keySize, hLen);
    byte[] scratch = new byte[(blockCount * hLen)];

    int scratchIndex = 0;
    for(int i = 0; i < blockCount; i++) {
      computeBlock(algorithm, password, salt, iterations, i, scratch, scratchIndex);
      scratchIndex += hLen;
    }

    //copy only as many bytes as we need
    System.arraycopy(scratch, 0, derivedKey, 0, keySize);

    return derivedKey;
  }

  /**
   * Computes one output block. U1 is the MAC of the salt followed by the block number, each later
   * U is the MAC of the previous U, and T, the XOR of all of them, is written at offset.
   */
  private static void computeBlock(Hmac algorithm, byte[] password, byte[] salt,
    int iterations, int blockNumber, byte[] output, int offset) throws ErrorCodeException {

    // The zero-based loop index becomes 1-based, so index 0 is written as bytes 00 00 00 01.
    blockNumber++; // block numbers start at 1
    //here we do the "cat" and add the block number to the array.
    byte[] block = new byte[salt.length + 4];
    System.arraycopy(salt, 0, block, 0, salt.length);

    // append the block number after the salt
    block[salt.length + 0] = (byte)(blockNumber >>> 24);
    block[salt.length + 1] = (byte)(blockNumber >>> 16);
    block[salt.length + 2] = (byte)(blockNumber >>> 8);
    block[salt.length + 3] = (byte)(blockNumber & 0x000000FF);

    byte[] T = new byte[(CryptoUtils.macLength(algorithm) / 8)];

    for(int i = 0; i < iterations; i++) {
       // The MAC is reset and keyed with the password again in every round, so each update starts
       // a fresh MAC.
       algorithm.reset();
       CryptoUtils.initMac(algorithm, password);
       algorithm.update(block, 0, block.length);

      //each iteration feeds the previous MAC output back in
      block = CryptoUtils.doFinal(algorithm);
      xorInto(T, block);
    }

    System.arraycopy(T, 0, output, offset, T.length);
  }

  // XORs F into T
  private static void xorInto(byte[] T, byte[] F) {
    // T and F have the same length here: both are the MAC output size.
    for(int i = 0; i < T.length; i++)
      T[i] ^= F[i];
  }

  // number of hLen-sized blocks needed to cover keySize bytes
  private int blockCount(final int keySize, final int hLen) {
    // Ceiling division: 32 bytes over 20-byte blocks gives 1 + 1 = 2.
    return (keySize / hLen) + ((keySize % hLen) > 0 ? 1 : 0);
  }

}

/*
 * Configures a symmetric algorithm with a fixed 64-bit block and IV and a 64-bit default key, with
 * factories for encrypting and decrypting transforms.
 */
package MisaZo;

public class BlockCipher64 extends SymmetricAlgorithm {

  public BlockCipher64() {
    // Key sizes run from 8 to 128 in steps of 8; the block size may only be 64, so its step is 0.
    legalKeySizes = new KeySizes[] { new KeySizes(8, 128, 8) };
    legalBlockSizes = new KeySizes[] { new KeySizes(64, 64, 0) };
    blockSize = 64;
    ivSize = 64;
    keySize = 64;
    mode = 1;
    padding = 1;
  }
  
  @Override
  public void generateKey()
    throws CryptographicException
  {
    // Sizes are in bits, so the default 64 becomes 8 random bytes; generateIV does the same with
    // ivSize.
    setKey(RandomBytes.generate(keySize / 8));
  }
  
  @Override
  public void generateIV()
    throws CryptographicException
  {
    setIV(RandomBytes.generate(ivSize / 8));
  }
  
  @Override
  public CryptoTransform createEncryptor(byte[] key, byte[] iv)
    throws CryptographicException
  {
    return new EncryptedStream(key, iv, mode, padding);
  }
  
  @Override
  public CryptoTransform createDecryptor(byte[] key, byte[] iv)
    throws CryptographicException
  {
    // Decryption passes the name RC2 to JdkBlockTransform, with true marking the decrypt
    // direction.
    return new JdkBlockTransform("RC2", key, iv, mode, padding, true);
  }
}

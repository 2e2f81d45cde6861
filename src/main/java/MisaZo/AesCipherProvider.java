/*
 * Symmetric algorithm with defaults of a 64-bit block and IV, a 128-bit key, and mode and padding
 * 1. Its encryptor and decryptor are the same Rc4Transform, built from the key alone.
 */
package MisaZo;

public class AesCipherProvider extends SymmetricAlgorithm {

  public AesCipherProvider() {
    // Keys and blocks may be any multiple of 8 bits from 8 to 2048.
    legalKeySizes = new KeySizes[] { new KeySizes(8, 2048, 8) };
    legalBlockSizes = new KeySizes[] { new KeySizes(8, 2048, 8) };
    blockSize = 64;
    ivSize = 64;
    keySize= 128;
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateKey() throws CryptographicException {
    // keySize is in bits, so the default asks for 16 random bytes.
    setKey(RandomBytes.generate(keySize/8));
  }

  @Override
  public void generateIV() throws CryptographicException {
    setIV(RandomBytes.generate(ivSize/8));
  }

  @Override
  public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptographicException {
    return new Rc4Transform(key);
  }

  @Override
  public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptographicException {
    return new Rc4Transform(key);
  }
}

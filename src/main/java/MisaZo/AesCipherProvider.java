package MisaZo;

public class AesCipherProvider extends SymmetricCipherBase {

  public AesCipherProvider() {
    legalKeySizes = new KeySizeRange[] { new KeySizeRange(8, 2048, 8) };
    legalBlockSizes = new KeySizeRange[] { new KeySizeRange(8, 2048, 8) };
    blockSize = 64;
    macKeySize = 64;
    encryptionKeySize= 128;
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateEncryptionKey() throws CipherException {
    setEncryptionKey(RandomBytes.generate(encryptionKeySize/8));
  }

  @Override
  public void generateMacKey() throws CipherException {
    setMacKey(RandomBytes.generate(macKeySize/8));
  }

  @Override
  public CryptoTransform createEncryptor(byte[] encryptionKey, byte[] macKey) throws CipherException {
    return new EncryptTransform(encryptionKey, macKey, mode, padding);
  }

  @Override
  public CryptoTransform createDecryptor(byte[] encryptionKey, byte[] macKey) throws CipherException {
    return new DecryptTransform(encryptionKey, macKey, mode, padding);
  }
}

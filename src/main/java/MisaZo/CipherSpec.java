package MisaZo;

public class CipherSpec extends SymmetricCipher {
    public CipherSpec() {
        legalKeySizes = new KeySizes[] { new KeySizes(1, 448, 1) };
        legalBlockSizes = new KeySizes[] { new KeySizes(64, 64, 0) };
        feedbackSize = 64;
        blockSize = 64;
        keySize = 128;
        mode = 1;
        padding = 1;
    }

    @Override
    public CryptoTransform createEncryptor(byte[] key, byte[] iv)
        throws CipherException {
        return new CipherEncryptor(key, iv, mode, padding);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] key, byte[] iv)
        throws CipherException {
        return new CipherDecryptor(key, iv, mode, padding);
    }

    @Override
    public void generateKey() throws CipherException {
        setKey(RandomUtil.nextBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws CipherException {
        setIv(RandomUtil.nextBytes(blockSize / 8));
    }

    @Override
    public void setKey(byte[] key) throws CipherException {
        super.setKey(key);
    }
}

package MisaZo;

public class Block64CipherAlgorithm extends CipherAlgorithm {
    
    public Block64CipherAlgorithm() {
        legalKeySizes = new SizeRange[] {
            new SizeRange(8, 128, 8)};
        legalBlockSizes = new SizeRange[] {
            new SizeRange(64, 64, 0)};
        blockSize = 64;
        ivSize = 64;
        keySize = 64;
        cipherMode = 1;
        paddingMode = 1;
    }

    @Override
    public void generateKey() throws CryptographicException {
        setKey(RandomBytes.generate(keySize / 8));
    }

    @Override
    public void generateIv() throws CryptographicException {
        setIv(RandomBytes.generate(ivSize / 8));
    }

    @Override
    public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptographicException {
        return new Block64Encryptor(key, iv, cipherMode, paddingMode);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptographicException {
        return new Block64Decryptor(key, iv, cipherMode, paddingMode);
    }
}

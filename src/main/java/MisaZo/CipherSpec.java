/*
 * Configures Blowfish with legal key sizes of 1 to 448 bits in 1-bit steps, a fixed 64-bit block,
 * and defaults of a 128-bit key with mode and padding codes of 1. The encryptor and decryptor
 * build the same JdkBlockTransform and differ only in its last flag. Key and IV generation draw
 * random bytes sized from keySize and blockSize.
 */
package MisaZo;

public class CipherSpec extends SymmetricAlgorithm {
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
        throws CryptographicException {
        return new JdkBlockTransform("Blowfish", key, iv, mode, padding, false);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] key, byte[] iv)
        throws CryptographicException {
        return new JdkBlockTransform("Blowfish", key, iv, mode, padding, true);
    }

    @Override
    public void generateKey() throws CryptographicException {
        // With the default keySize of 128 this asks for 16 bytes.
        setKey(RandomBytes.generate(keySize / 8));
    }

    @Override
    public void generateIV() throws CryptographicException {
        // The 64-bit block yields an 8-byte IV.
        setIV(RandomBytes.generate(blockSize / 8));
    }

    @Override
    public void setKey(byte[] key) throws CryptographicException {
        super.setKey(key);
    }
}

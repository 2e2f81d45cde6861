/*
 * Configures a symmetric algorithm with a 128-bit key, a 64-bit block and a 64-bit IV, and fills
 * the key and IV from RandomBytes. Encryption and decryption go to two separate transform classes,
 * both built from the same key, IV, mode and padding.
 */
package MisaZo;

/**
 * CryptoConfig for CipherEngines.
 */
public class CipherEngineConfig extends SymmetricAlgorithm
{
	public CipherEngineConfig()
	{
		// Only 128-bit keys are legal. Block sizes run from 64 bits upward in 32-bit steps.
		legalKeySizes = new KeySizes[] { new KeySizes(128, 128, 0) };
		legalBlockSizes = new KeySizes[] { new KeySizes(64, 2147483615, 32) };
		blockSize = 64;
		ivSize = 64;
		keySize = 128;
		mode = 1;
		padding = 1;
	}

	@Override
	public void generateKey() throws CryptographicException
	{
		// keySize is in bits, so the default 128 yields 16 random bytes. generateIV likewise
		// yields 8 bytes for the 64-bit IV.
		setKey(RandomBytes.generate(keySize / 8));
	}

	@Override
	public void generateIV() throws CryptographicException
	{
		setIV(RandomBytes.generate(ivSize / 8));
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptographicException
	{
		return new BlockEncryptor(key, iv, mode, padding);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptographicException
	{
		return new KeyedBlockCipherMode(key, iv, mode, padding);
	}
}

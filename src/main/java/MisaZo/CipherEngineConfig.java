package MisaZo;

/**
 * CryptoConfig for CipherEngines.
 */
public class CipherEngineConfig extends CryptoConfig
{
	public CipherEngineConfig()
	{
		legalKeySizes = new KeySizes[] { new KeySizes(128, 128, 0) };
		legalMacKeySizes = new KeySizes[] { new KeySizes(64, 2147483615, 32) };
		blockSize = 64;
		macKeySize = 64;
		keySize = 128;
		mode = 1;
		padding = 1;
	}

	@Override
	public void generateEncryptionKey() throws CryptoException
	{
		setKey(RandomBytes.next(keySize / 8));
	}

	@Override
	public void generateMacKey() throws CryptoException
	{
		setMacKey(RandomBytes.next(macKeySize / 8));
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new BlockEncryptor(key, iv, mode, padding);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new BlockDecryptor(key, iv, mode, padding);
	}
}

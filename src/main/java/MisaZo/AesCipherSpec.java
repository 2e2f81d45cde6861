/*
 * Sets up a symmetric algorithm with 128-bit blocks and IVs and a default 256-bit key, and builds
 * its transforms from a key and IV with the stored mode and padding.
 */
package MisaZo;

public class AesCipherSpec extends SymmetricAlgorithm{
	public AesCipherSpec(){
		// Keys may be 128 to 256 bits in steps of 8, while the block size is fixed at 128.
		legalKeySizes = new KeySizes[]{ new KeySizes(128, 256, 8) };
		legalBlockSizes = new KeySizes[]{ new KeySizes(128, 128, 0) };
		blockSize = 128;
		ivSize = 128;
		keySize = 256;
		mode = 1;
		padding = 1;
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv)throws CryptographicException{
		return new BlockDecryptStream(key, iv, mode, padding);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv)throws CryptographicException{
		return new AesDecryptor(key, iv, mode, padding);
	}

	@Override
	public void generateKey()throws CryptographicException{
		// keySize is in bits, so the default of 256 asks for 32 random bytes.
		setKey(RandomBytes.generate(keySize / 8));
	}

	@Override
	public void generateIV()throws CryptographicException{
		setIV(RandomBytes.generate(ivSize / 8));
	}

	@Override
	public void setKey(byte[] key)throws CryptographicException{
		super.setKey(key);
	}
}

package MisaZo;

public class AesCipherSpec extends SymmetricAlgorithm{
	public AesCipherSpec(){
		legalKeySizes = new KeySizes[]{ new KeySizes(128, 256, 8) };
		legalBlockSizes = new KeySizes[]{ new KeySizes(128, 128, 0) };
		blockSize = 128;
		ivSize = 128;
		keySize = 256;
		cipherMode = 1;
		paddingMode = 1;
	}

	@Override
	public CipherTransform createEncryptor(byte[] key, byte[] nonce)throws CipherException{
		return new AesEncryptor(key, nonce, cipherMode, paddingMode);
	}

	@Override
	public CipherTransform createDecryptor(byte[] key, byte[] nonce)throws CipherException{
		return new AesDecryptor(key, nonce, cipherMode, paddingMode);
	}

	@Override
	public void generateKey()throws CipherException{
		setKey(RandomBytes.generate(keySize / 8));
	}

	@Override
	public void generateIV()throws CipherException{
		setIV(RandomBytes.generate(ivSize / 8));
	}

	@Override
	public void setKey(byte[] iv)throws CipherException{
		super.setKey(iv);
	}
}

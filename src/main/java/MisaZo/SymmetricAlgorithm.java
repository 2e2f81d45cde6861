package MisaZo;

/**
 * Base of the symmetric algorithms, shaped like .NET's SymmetricAlgorithm: legal key and block
 * sizes, the key and IV (made on first use), and the encryptor/decryptor factories.
 * Modes and paddings use .NET's numbering (see BlockCipherBase).
 */
public abstract class SymmetricAlgorithm {
	protected KeySizes[] legalKeySizes;
	protected KeySizes[] legalBlockSizes;
	protected int blockSize;
	protected int feedbackSize;
	protected int keySize;
	protected int ivSize;
	protected int mode;
	protected int padding;

	private byte[] key;
	private byte[] iv;

	public byte[] getKey() {
		if (key == null) {
			generateKey();
		}
		return key.clone();
	}

	public void setKey(byte[] key) {
		for (KeySizes sizes : legalKeySizes) {
			if (sizes.contains(key.length * 8)) {
				this.key = key.clone();
				keySize = key.length * 8;
				return;
			}
		}
		throw new CryptographicException(104, "Specified key is not a valid size for this algorithm.");
	}

	public byte[] getIV() {
		if (iv == null) {
			generateIV();
		}
		return iv.clone();
	}

	public void setIV(byte[] iv) {
		this.iv = iv.clone();
	}

	public abstract void generateKey();

	public abstract void generateIV();

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv);

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv);
}

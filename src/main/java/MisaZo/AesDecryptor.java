package MisaZo;

/**
 * AES decryptor (BlockDecryptStream encrypts).
 */
class AesDecryptor extends BlockCipherBase {
	private int[] encryptKeys = new int[64];
	private int[] decryptKeys = new int[64];
	private int rounds;

	AesDecryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, 16, 16, mode, padding);
		rounds = WideBlockCipher.expandKey(key, encryptKeys, decryptKeys);
		decrypting = true;
	}

	@Override
	protected void transformBlock() throws Exception {
		if (mode == 3 || mode == 4) {
			WideBlockCipher.processBlock(block, encryptKeys, rounds);
		} else {
			WideBlockCipher.decryptBlock(block, decryptKeys, rounds);
		}
	}
}

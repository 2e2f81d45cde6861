package MisaZo;

/**
 * IDEA encryptor (IdeaCipherStream decrypts).
 */
class IdeaEncryptor extends BlockCipherBase {
	private short[] subkeys = new short[52];

	IdeaEncryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, 8, 8, mode, padding);
		IdeaCipher.expandKey(key, subkeys);
	}

	@Override
	protected void transformBlock() throws Exception {
		IdeaCipher.cipherBlock(block, subkeys);
	}
}

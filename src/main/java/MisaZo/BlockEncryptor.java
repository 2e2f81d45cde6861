package MisaZo;

/**
 * XXTEA encryptor with the block size of the IV (KeyedBlockCipherMode decrypts).
 */
class BlockEncryptor extends BlockCipherBase {
	private int[] keySchedule = new int[4];

	BlockEncryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, iv.length, iv.length, mode, padding);
		BlockCipherCore.expandKey(key, keySchedule);
	}

	@Override
	protected void transformBlock() throws Exception {
		BlockCipherCore.encryptBlock(block, keySchedule);
	}
}

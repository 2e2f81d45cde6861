package MisaZo;

/**
 * Triple DES (EDE, a 16 or 24-byte key) on CipherBlockOps.
 */
class TripleDesTransform extends BlockCipherBase {
	private int[] k1 = new int[32];
	private int[] k2 = new int[32];
	private int[] k3 = new int[32];

	TripleDesTransform(byte[] key, byte[] iv, int mode, int padding, boolean decrypting) {
		super(iv, 8, 8, mode, padding);
		this.decrypting = decrypting;
		DesCore.expandKey(key, 0, k1);
		DesCore.expandKey(key, 8, k2);
		DesCore.expandKey(key, key.length == 24 ? 16 : 0, k3);
	}

	@Override
	protected void transformBlock() throws Exception {
		if (decrypting && mode != 3 && mode != 4) {
			CipherBlockOps.decryptEde(block, k1, k2, k3);
		} else {
			CipherBlockOps.encryptEde(block, k1, k2, k3);
		}
	}
}

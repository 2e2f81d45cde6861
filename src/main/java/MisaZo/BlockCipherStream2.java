package MisaZo;

/// Encrypts or decrypts a stream, block by block.
class BlockCipherStream2 extends BlockCipherBase {

	BlockCipherStream2(byte[] key, byte[] iv, int mode, int padding, int rounds, int direction) {
		super(iv, 8, 8, mode, padding);
		// Expand the key and save it in the class.
		TeaCipher.expandKey(key, this.keySchedule);
		this.rounds = rounds;
		this.direction = direction;
		hasIv = true;
		hasPadding = true;
		decrypting = direction != 0;
	}

	/// Used by the overridden transformBlock().
	private int[] keySchedule = new int[4];
	private int rounds = 32;
	private int direction = 0;

	@Override
	// Transforms the current block with the expanded key.
	protected void transformBlock() throws Exception {
        TeaCipher.processBlock(block, keySchedule, rounds, direction);
	}
}

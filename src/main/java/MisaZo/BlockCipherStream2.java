package MisaZo;

/// Encrypts or decrypts a stream, block by block.
class BlockCipherStream2 extends BlockCipherBase {

	BlockCipherStream2(byte[] key, byte[] iv, int singles_sum_size, int singles_count, int rounds, int when_index) {
		super(iv, 8, 8, singles_sum_size, singles_count);
		// Expand the key and save it in the class.
		TeaCipher.expandKey(key, this.keySchedule);
		this.rounds = rounds;
		this.when_index = when_index;
		hasIv = true;
		hasPadding = true;
		decrypting = when_index != 0;
	}

	/// Used by the overridden transformBlock().
	private int[] keySchedule = new int[4];
	private int rounds = 32;
	private int when_index = 0;

	@Override
	// Transforms the current block with the expanded key.
	protected void transformBlock() throws Exception {
        TeaCipher.processBlock(block, keySchedule, rounds, when_index);
	}
}

package MisaZo;

/**
 * TEA on one 8-byte block (big-endian words), with a 128-bit key.
 */
public class TeaCipher {
	private static final int DELTA = 0x9e3779b9;

	static void expandKey(byte[] key, int[] schedule) {
		for (int i = 0; i < 4; i++) {
			schedule[i] = (key[4 * i] & 0xff) << 24 | (key[4 * i + 1] & 0xff) << 16
					| (key[4 * i + 2] & 0xff) << 8 | (key[4 * i + 3] & 0xff);
		}
	}

	/**
	 * Runs the given number of cycles on the block: direction 0 encrypts, any other decrypts.
	 */
	static void processBlock(byte[] block, int[] k, int rounds, int direction) {
		int v0 = readInt(block, 0), v1 = readInt(block, 4);
		if (direction == 0) {
			int sum = 0;
			for (int i = 0; i < rounds; i++) {
				sum += DELTA;
				v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
				v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
			}
		} else {
			int sum = DELTA * rounds;
			for (int i = 0; i < rounds; i++) {
				v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
				v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
				sum -= DELTA;
			}
		}
		writeInt(v0, block, 0);
		writeInt(v1, block, 4);
	}

	static int readInt(byte[] b, int offset) {
		return (b[offset] & 0xff) << 24 | (b[offset + 1] & 0xff) << 16 | (b[offset + 2] & 0xff) << 8 | (b[offset + 3] & 0xff);
	}

	static void writeInt(int v, byte[] b, int offset) {
		b[offset] = (byte) (v >>> 24);
		b[offset + 1] = (byte) (v >>> 16);
		b[offset + 2] = (byte) (v >>> 8);
		b[offset + 3] = (byte) v;
	}
}

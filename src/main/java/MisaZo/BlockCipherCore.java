package MisaZo;

/**
 * XXTEA (Corrected Block TEA) on a block of two or more big-endian words, with a 128-bit key.
 */
public class BlockCipherCore {
	private static final int DELTA = 0x9e3779b9;

	static void expandKey(byte[] key, int[] schedule) {
		TeaCipher.expandKey(key, schedule);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	static void encryptBlock(byte[] block, int[] k) {
		int[] v = read(block);
		int n = v.length, sum = 0, z = v[n - 1];
		for (int rounds = 6 + 52 / n; rounds > 0; rounds--) {
			sum += DELTA;
			int e = (sum >>> 2) & 3;
			for (int p = 0; p < n; p++) {
				int y = v[(p + 1) % n];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
		}
		write(v, block);
	}

	static void decryptBlock(byte[] block, int[] k) {
		int[] v = read(block);
		int n = v.length, rounds = 6 + 52 / n, sum = rounds * DELTA, y = v[0];
		for (; rounds > 0; rounds--) {
			int e = (sum >>> 2) & 3;
			for (int p = n - 1; p >= 0; p--) {
				int z = v[(p + n - 1) % n];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			sum -= DELTA;
		}
		write(v, block);
	}

	private static int[] read(byte[] block) {
		int[] v = new int[block.length / 4];
		for (int i = 0; i < v.length; i++) {
			v[i] = TeaCipher.readInt(block, 4 * i);
		}
		return v;
	}

	private static void write(int[] v, byte[] block) {
		for (int i = 0; i < v.length; i++) {
			TeaCipher.writeInt(v[i], block, 4 * i);
		}
	}
}

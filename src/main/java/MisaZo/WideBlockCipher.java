package MisaZo;

/**
 * AES (FIPS 197) on one 16-byte block, with the round keys as big-endian words.
 */
public class WideBlockCipher {
	private static final byte[] SBOX = new byte[256];
	private static final byte[] INVERSE_SBOX = new byte[256];

	static {
		int p = 1, q = 1;
		do {
			p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1b : 0)) & 0xff;
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xff;
			if ((q & 0x80) != 0) {
				q ^= 0x09;
			}
			int x = q ^ rotate(q, 1) ^ rotate(q, 2) ^ rotate(q, 3) ^ rotate(q, 4) ^ 0x63;
			SBOX[p] = (byte) x;
			INVERSE_SBOX[x] = (byte) p;
		} while (p != 1);
		SBOX[0] = 0x63;
		INVERSE_SBOX[0x63] = 0;
	}

	private static int rotate(int x, int n) {
		return ((x << n) | (x >>> (8 - n))) & 0xff;
	}

	private static int times(int a, int b) {
		int product = 0;
		for (; b != 0; b >>>= 1) {
			if ((b & 1) != 0) {
				product ^= a;
			}
			a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11b : 0);
		}
		return product;
	}

	private static int subWord(int w) {
		return (SBOX[w >>> 24] & 0xff) << 24 | (SBOX[(w >>> 16) & 0xff] & 0xff) << 16
				| (SBOX[(w >>> 8) & 0xff] & 0xff) << 8 | (SBOX[w & 0xff] & 0xff);
	}

	/**
	 * Expands a 16, 24 or 32-byte key into the encryption round keys and the same keys in
	 * reverse round order for decryption; returns the number of rounds.
	 */
	static int expandKey(byte[] key, int[] encryptKeys, int[] decryptKeys) {
		int nk = key.length / 4;
		int rounds = nk + 6;
		int words = 4 * (rounds + 1);
		int rcon = 1;
		for (int i = 0; i < words; i++) {
			if (i < nk) {
				encryptKeys[i] = (key[4 * i] & 0xff) << 24 | (key[4 * i + 1] & 0xff) << 16
						| (key[4 * i + 2] & 0xff) << 8 | (key[4 * i + 3] & 0xff);
				continue;
			}
			int t = encryptKeys[i - 1];
			if (i % nk == 0) {
				t = subWord(Integer.rotateLeft(t, 8)) ^ (rcon << 24);
				rcon = times(rcon, 2);
			} else if (nk > 6 && i % nk == 4) {
				t = subWord(t);
			}
			encryptKeys[i] = encryptKeys[i - nk] ^ t;
		}
		for (int r = 0; r <= rounds; r++) {
			System.arraycopy(encryptKeys, 4 * (rounds - r), decryptKeys, 4 * r, 4);
		}
		return rounds;
	}

	private static void addRoundKey(byte[] s, int[] keys, int round) {
		for (int c = 0; c < 4; c++) {
			int w = keys[4 * round + c];
			s[4 * c] ^= w >>> 24;
			s[4 * c + 1] ^= w >>> 16;
			s[4 * c + 2] ^= w >>> 8;
			s[4 * c + 3] ^= w;
		}
	}

	private static void substituteAndShift(byte[] s, byte[] box, boolean inverse) {
		byte[] t = s.clone();
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				int from = inverse ? (c + 4 - r) % 4 : (c + r) % 4;
				s[4 * c + r] = box[t[4 * from + r] & 0xff];
			}
		}
	}

	private static void mixColumns(byte[] s, int[] m) {
		for (int c = 0; c < 4; c++) {
			int[] a = new int[4];
			for (int r = 0; r < 4; r++) {
				a[r] = s[4 * c + r] & 0xff;
			}
			for (int r = 0; r < 4; r++) {
				s[4 * c + r] = (byte) (times(a[r], m[0]) ^ times(a[(r + 1) % 4], m[1])
						^ times(a[(r + 2) % 4], m[2]) ^ times(a[(r + 3) % 4], m[3]));
			}
		}
	}

	/**
	 * Encrypts the block in place.
	 */
	static void processBlock(byte[] block, int[] keys, int rounds) {
		addRoundKey(block, keys, 0);
		for (int round = 1; round <= rounds; round++) {
			substituteAndShift(block, SBOX, false);
			if (round < rounds) {
				mixColumns(block, new int[] {2, 3, 1, 1});
			}
			addRoundKey(block, keys, round);
		}
	}

	/**
	 * Decrypts the block in place with the decryption keys from expandKey.
	 */
	static void decryptBlock(byte[] block, int[] keys, int rounds) {
		addRoundKey(block, keys, 0);
		for (int round = 1; round <= rounds; round++) {
			substituteAndShift(block, INVERSE_SBOX, true);
			addRoundKey(block, keys, round);
			if (round < rounds) {
				mixColumns(block, new int[] {14, 11, 13, 9});
			}
		}
	}
}

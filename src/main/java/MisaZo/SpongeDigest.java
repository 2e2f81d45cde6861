package MisaZo;

import java.util.Arrays;

/**
 * Keccak sponge over Keccak-f[1600], with the original Keccak padding (0x01 ... 0x80).
 * Subclasses set hashBits and rateBytes.
 */
public abstract class SpongeDigest extends HashAlgorithm {
	private static final long[] ROUND_CONSTANTS = {
		0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
		0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
		0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
		0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
		0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
		0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L};
	private static final int[] ROTATIONS = {
		1, 3, 6, 10, 15, 21, 28, 36, 45, 55, 2, 14, 27, 41, 56, 8, 25, 43, 62, 18, 39, 61, 20, 44};
	private static final int[] LANES = {
		10, 7, 11, 17, 18, 3, 5, 16, 8, 21, 24, 4, 15, 23, 19, 13, 12, 2, 20, 14, 22, 9, 6, 1};

	protected int hashBits;
	protected int rateBytes;

	private long[] state = new long[25];
	private byte[] queue = new byte[200];
	private int queued;

	@Override
	public void reset() {
		hashSize = hashBits;
		Arrays.fill(state, 0);
		queued = 0;
	}

	protected void copyStateTo(SpongeDigest copy) {
		System.arraycopy(state, 0, copy.state, 0, state.length);
		System.arraycopy(queue, 0, copy.queue, 0, queue.length);
		copy.queued = queued;
	}

	@Override
	protected void update(byte[] data, int offset, int length) {
		for (int i = 0; i < length; i++) {
			queue[queued++] = data[offset + i];
			if (queued == rateBytes) {
				absorb();
			}
		}
	}

	@Override
	protected byte[] digest() {
		Arrays.fill(queue, queued, rateBytes, (byte) 0);
		queue[queued] |= 0x01;
		queue[rateBytes - 1] |= (byte) 0x80;
		absorb();
		hashValue = new byte[hashBits / 8];
		for (int i = 0; i < hashValue.length; i++) {
			hashValue[i] = (byte) (state[i / 8] >>> (8 * (i % 8)));
		}
		return hashValue;
	}

	private void absorb() {
		for (int i = 0; i < rateBytes; i++) {
			state[i / 8] ^= (long) (queue[i] & 0xff) << (8 * (i % 8));
		}
		permute(state);
		queued = 0;
	}

	private static void permute(long[] st) {
		long[] bc = new long[5];
		for (int round = 0; round < 24; round++) {
			for (int i = 0; i < 5; i++) {
				bc[i] = st[i] ^ st[i + 5] ^ st[i + 10] ^ st[i + 15] ^ st[i + 20];
			}
			for (int i = 0; i < 5; i++) {
				long t = bc[(i + 4) % 5] ^ Long.rotateLeft(bc[(i + 1) % 5], 1);
				for (int j = 0; j < 25; j += 5) {
					st[j + i] ^= t;
				}
			}
			long t = st[1];
			for (int i = 0; i < 24; i++) {
				int j = LANES[i];
				long next = st[j];
				st[j] = Long.rotateLeft(t, ROTATIONS[i]);
				t = next;
			}
			for (int j = 0; j < 25; j += 5) {
				for (int i = 0; i < 5; i++) {
					bc[i] = st[j + i];
				}
				for (int i = 0; i < 5; i++) {
					st[j + i] ^= ~bc[(i + 1) % 5] & bc[(i + 2) % 5];
				}
			}
			st[0] ^= ROUND_CONSTANTS[round];
		}
	}
}

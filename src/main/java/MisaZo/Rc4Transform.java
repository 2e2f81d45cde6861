package MisaZo;

/**
 * RC4 stream cipher (keys of 1 to 256 bytes); encrypting and decrypting are the same.
 */
class Rc4Transform implements CryptoTransform {
	private byte[] key;
	private int[] s = new int[256];
	private int i, j;

	Rc4Transform(byte[] key) {
		this.key = key.clone();
		schedule();
	}

	private void schedule() {
		for (i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			swap();
		}
		i = j = 0;
	}

	private void swap() {
		int t = s[i];
		s[i] = s[j];
		s[j] = t;
	}

	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) {
		for (int n = 0; n < length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			swap();
			output[outputOffset + n] = (byte) (input[offset + n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return length;
	}

	public byte[] transformFinalBlock(byte[] input, int offset, int length) {
		byte[] output = new byte[length];
		transformBlock(input, offset, length, output, 0);
		schedule();
		return output;
	}
}

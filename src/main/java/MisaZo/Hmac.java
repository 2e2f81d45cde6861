package MisaZo;

import java.security.MessageDigest;

/**
 * HMAC (RFC 2104) over a named digest; made with a null key it is the plain digest.
 * The static helpers compute an HMAC on a given MessageDigest.
 */
public class Hmac extends HashAlgorithm {
	public Hmac(String name, byte[] key) {
		super(name, key);
	}

	@Override
	public void update(byte[] data, int offset, int length) {
		super.update(data, offset, length);
	}

	/**
	 * Hashes a key longer than the digest's block and pads it to the block with zeros.
	 */
	public static byte[] prepareKey(MessageDigest md, byte[] key) {
		int blockSize = md.getDigestLength() > 32 ? 128 : 64;
		if (key.length > blockSize) {
			md.reset();
			key = md.digest(key);
		}
		byte[] block = new byte[blockSize];
		System.arraycopy(key, 0, block, 0, key.length);
		return block;
	}

	/**
	 * HMAC of the data with a key from prepareKey.
	 */
	public static byte[] compute(MessageDigest md, byte[] key, byte[] data) {
		md.reset();
		md.update(pad(key, 0x36));
		byte[] inner = md.digest(data);
		md.update(pad(key, 0x5c));
		return md.digest(inner);
	}

	static byte[] pad(byte[] key, int value) {
		byte[] padded = new byte[key.length];
		for (int i = 0; i < key.length; i++) {
			padded[i] = (byte) (key[i] ^ value);
		}
		return padded;
	}
}

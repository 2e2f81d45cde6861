/*
 * Derives key, IV and MAC bytes from a password and salt in the manner of PKCS #12, varying only a
 * 64-byte diversifier filled with 1, 2 or 3. deriveBytes pads salt and password to whole 64-byte
 * blocks and hashes the diversifier plus that chain, repeating the hash for the given iterations.
 * Each result is folded back into the chain before the next output block. The algorithm, password
 * and salt are plain fields read on each call, so set them before deriving.
 */
package MisaZo;

import java.io.ByteArrayOutputStream;

public class PbeKeyGenerator {
	private static final int BLOCK_SIZE = 64;

	private String algorithm = "MD5";
	private String password = "";
	private byte[] salt = new byte[0];

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String value) {
		algorithm = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] value) {
		salt = value;
	}

	public byte[] deriveKey(int iterations, int keySize) throws Exception {
		byte[] diversifier = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++) {
			diversifier[i] = 0x01;
		}

		return deriveBytes(iterations, diversifier, keySize);
	}

	public byte[] deriveIv(int iterations, int keySize) throws Exception {
		byte[] diversifier = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++) {
			diversifier[i] = 0x02;
		}

		return deriveBytes(iterations, diversifier, keySize);
	}

	public byte[] deriveMacKey(int iterations, int keySize) throws Exception {
		byte[] diversifier = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++) {
			diversifier[i] = 0x03;
		}

		return deriveBytes(iterations, diversifier, keySize);
	}

	/**
	 * Derives key material from the salt and password, using the given diversifier.
	 */
	private byte[] deriveBytes(int iterationCount, byte[] diversifier, int size) throws Exception {
		HashAlgorithm hashFunc = HashAlgorithm.create(algorithm);
		// Hash size is divided by 8 to get bytes. With MD5 this gives 16, so a keySize of 24 needs
		// ceil(24/16) = 2 output blocks, and the 32 bytes are cut to 24 at the end.
		int digestLength = hashFunc.getHashSize() / 8;

		byte[] paddedSalt = null;
		if (salt == null || salt.length == 0) {
			paddedSalt = new byte[0];
		} else {
			// The salt is repeated to fill a multiple of 64 bytes: an 8-byte salt fills 64 bytes
			// with eight copies, while a 65-byte salt fills 128.
			paddedSalt = new byte[(int) (BLOCK_SIZE * Math.ceil(salt.length / 64.0))];
			for (int i = 0; i < paddedSalt.length; i++) {
				paddedSalt[i] = salt[i % salt.length];
			}
		}

		byte[] paddedPassword = null;
		byte[] encodedPassword = encodePassword();
		if (encodedPassword == null || encodedPassword.length == 0) {
			paddedPassword = new byte[0];
		} else {
			paddedPassword = new byte[(int) (BLOCK_SIZE * Math.ceil(encodedPassword.length / 64.0))];
			for (int i = 0; i < paddedPassword.length; i++) {
				paddedPassword[i] = encodedPassword[i % encodedPassword.length];
			}
		}

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		buf.write(paddedSalt);
		buf.write(paddedPassword);
		byte[] segment = buf.toByteArray();

		int blockCount = (int) Math.ceil((double) size / (double) digestLength);
		byte[] derivedBytes = new byte[0];

		for (int i = 0; i < blockCount; i++) {
			hashFunc.initialize();
			hashFunc.transformBlock(diversifier, 0, diversifier.length, diversifier, 0);
			hashFunc.transformFinalBlock(segment, 0, segment.length);

			byte[] segHash = HashUtils.getHash(hashFunc);
			// The first hash counts as one iteration, so a count of 1 or less gives a single hash.
			for (int j = 1; j < iterationCount; j++) {
				hashFunc.initialize();
				segHash = hashFunc.computeHash(segHash);
			}

			byte[] partHash = new byte[BLOCK_SIZE];
			for (int j = 0; j < partHash.length; j++) {
				partHash[j] = segHash[j % segHash.length];
			}

			// The hash block plus one is added to each 64-byte block of the chain as a big-endian
			// number, carrying from the last byte and dropping the final carry. With empty salt
			// and password the chain is empty, so nothing changes and every output block is the
			// same hash.
			for (int j = 0; j < (segment.length / BLOCK_SIZE); j++) {
				int result = 1;
				int partLen = BLOCK_SIZE;

				for (int k = partLen - 1; k >= 0; k--) {
					result += (segment[k + j * BLOCK_SIZE] & 0xFF) + (partHash[k] & 0xFF);
					segment[k + j * BLOCK_SIZE] = (byte) (result & 0xFF);
					result = result >> 8;
				}
			}

			byte[] previous = derivedBytes.clone();
			byte[] joined = new byte[previous.length + segHash.length];

			System.arraycopy(previous, 0, joined, 0, previous.length);
			System.arraycopy(segHash, 0, joined, previous.length, segHash.length);
			derivedBytes = joined;
		}

		return java.util.Arrays.copyOf(derivedBytes, size);
	}

	private byte[] encodePassword() throws Exception {
		if (password.length() == 0) {
			return new byte[0];
		}

		// The password is encoded as UTF-16BE with a two-byte zero terminator: "ab" becomes 4
		// bytes plus 2 zero bytes, 6 in all.
		byte[] nullTerm = new byte[(password.length() + 1) * 2];
		byte[] encoded = password.getBytes("UTF-16BE");

		System.arraycopy(encoded, 0, nullTerm, 0, encoded.length);
		return nullTerm;
	}
}

package MisaZo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keyed 64-bit block cipher behind EncryptedStream: RC2, done by the JDK.
 */
class KeySchedule {
	private Cipher cipher;

	void init(byte[] key) {
		try {
			cipher = Cipher.getInstance("RC2/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"));
		} catch (Exception e) {
			throw new CryptographicException(104, "Cannot key RC2: " + e.getMessage());
		}
	}

	/**
	 * Encrypts the 8-byte block in place.
	 */
	static void processBlock(byte[] block, KeySchedule schedule) throws Exception {
		schedule.cipher.update(block, 0, 8, block, 0);
	}
}

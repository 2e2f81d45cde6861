package MisaZo;

import java.math.BigInteger;

/**
 * Helpers of the signers and key derivations: key size checks, integer bytes and the HMAC steps.
 */
class CryptoUtils {
	static boolean isValidKeySize(KeySizes[] sizes, int bits) {
		for (KeySizes size : sizes)
			if (size.contains(bits))
				return true;
		return false;
	}

	static void throwInvalidKeySize(KeySizes[] sizes) {
		throw new CryptographicException(104, "Specified key is not a valid size for this algorithm.");
	}

	// The unsigned big-endian bytes of a non-negative integer.
	static byte[] toBytes(BigInteger value) {
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0)
			return java.util.Arrays.copyOfRange(bytes, 1, bytes.length);
		return bytes;
	}

	// An HMAC by name, "HMACSHA1" and the like.
	static Hmac getMac(String name) {
		return new Hmac(name.toUpperCase().replace("HMAC", ""), null);
	}

	// The MAC length in bits.
	static int macLength(Hmac mac) {
		return mac.getHashSize();
	}

	static void initMac(Hmac mac, byte[] key) {
		mac.setKey(key);
	}

	static byte[] doFinal(Hmac mac) {
		mac.transformFinalBlock(new byte[0], 0, 0);
		return HashUtils.getHash(mac);
	}
}

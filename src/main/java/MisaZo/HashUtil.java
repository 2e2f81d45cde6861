package MisaZo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests by name ("sha-256", "SHA-1", "md5" ...).
 */
public class HashUtil {

	public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(algorithm.toUpperCase()).digest(data);
	}
}

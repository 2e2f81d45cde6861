package MisaZo;

public class HashUtils {
	/**
	 * The hash of the last block finished (.NET's HashAlgorithm.Hash).
	 */
	public static byte[] getHash(HashAlgorithm algorithm) {
		return algorithm.hashValue.clone();
	}
}

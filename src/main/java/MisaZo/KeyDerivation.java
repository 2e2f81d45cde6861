package MisaZo;

/**
 * Derives a cipher key and IV from a password (PbeKeyGenerator's derivation,
 * one iteration of its hash).
 */
public class KeyDerivation extends PbeKeyGenerator {

	/** Fills key and iv; the hash index and the flag are not used (the generator's hash is). */
	public void deriveKey(int hashAlgorithm, byte[] key, byte[] iv, boolean flag) throws Exception {
		System.arraycopy(deriveKey(1, key.length), 0, key, 0, key.length);
		System.arraycopy(deriveIv(1, iv.length), 0, iv, 0, iv.length);
	}
}

package MisaZo;

/**
 * The class implements the SHA-256 digest algorithm.
 */
public class Sha256Digest extends HashAlgorithm {
    /**
     * Creates a new instance of an unkeyed digest algorithm.
     *
     * @throws CryptographicException an exception is thrown if the algorithm cannot be instantiated.
     */
    public Sha256Digest() throws CryptographicException {
        this(null);
    }

    /**
     * Creates a new instance of this digest algorithm.
     *
     * @param key the shared secret key or null for unkeyed digest.
     * @throws CryptographicException an exception is thrown if the algorithm cannot be instantiated.
     */
    public Sha256Digest(byte[] key) throws CryptographicException {
        super("SHA256", key);
    }
}

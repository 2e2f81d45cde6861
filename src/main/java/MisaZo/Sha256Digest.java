package MisaZo;

/**
 * The class implements the SHA-256 digest algorithm.
 */
public class Sha256Digest extends MessageDigestBase {
    /**
     * Creates a new instance of an unkeyed digest algorithm.
     *
     * @throws AlgorithmException an exception is thrown if the algorithm cannot be instantiated.
     */
    public Sha256Digest() throws AlgorithmException {
        this(null);
    }

    /**
     * Creates a new instance of this digest algorithm.
     *
     * @param key the shared secret key or null for unkeyed digest.
     * @throws AlgorithmException an exception is thrown if the algorithm cannot be instantiated.
     */
    public Sha256Digest(byte[] key) throws AlgorithmException {
        super("SHA256", key);
    }
}

package MisaZo;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Class for holding public/private key information.
 */
abstract class AsymmetricKeyHolder
{
    // Holding entities.
    protected PrivateKey privateKey = null;
    protected PublicKey  publicKey = null;

    // The key size.
    protected int keySize = 0;

    // The key type (1 = RSA, 2 = DSA).
    protected int keyType = 0;

    /**
     * Return the private key.
     *
     * @return The private key.
     */
    public PrivateKey getPrivateKey() { return this.privateKey; }

    /**
     * Return the public key.
     *
     * @return The public key.
     */
    public PublicKey getPublicKey()   { return this.publicKey; }

    /**
     * Return the key size.
     *
     * @return The key size.
     */
    public int getKeySize() { return this.keySize; }

    /**
     * Return the algorithm.
     *
     * @return The algorithm.
     */
    public int getAlgorithm() { return this.keyType; }

    // Get a key factory for a specific algorithm.
    protected static KeyFactory getKeyFactory(String algorithm,
                                              String provider)
        throws Exception
    {
        // Acquire the key factory.
        return provider != null && provider.length() > 0 ?
            KeyFactory.getInstance(algorithm, provider) :
            KeyFactory.getInstance(algorithm);
    }

}

package MisaZo;

public abstract class CipherBase extends SymmetricAlgorithm {

    /**
     * Combine multiple blocks into a single blob.
     */
    public abstract byte[] concatenate(byte[][] blocks)
        throws CryptographicException;

    /**
     * Break apart a multi-block encrypted blob into sub-blobs.
     */
    public abstract byte[][] split(byte[] multiBlockCipherText)
        throws CryptographicException;

    public abstract CryptoContext createContext(boolean encrypting) throws CryptographicException;

    public abstract void setContext(CryptoContext context) throws CryptographicException;

}

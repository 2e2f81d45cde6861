package MisaZo;

/**
 * Base of the signature algorithms: the legal key sizes, the default one, signing and verifying data or its digest.
 */
public abstract class SignerBase {
	protected KeySizes[] keySizes;
	protected int defaultKeySize;

	public abstract void setParameters(DsaKeyParams parameters);

	public abstract byte[] sign(byte[] data);

	public abstract byte[] sign(byte[] data, int offset, int count);

	public abstract byte[] signDigest(byte[] hash);

	public abstract boolean verify(byte[] data, byte[] signature);

	public abstract boolean verifyDigest(byte[] hash, byte[] signature);
}

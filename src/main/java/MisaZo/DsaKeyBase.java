package MisaZo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * The base implementation for a DSA PublicKey or PrivateKey.
 */
abstract class DsaKeyBase extends AsymmetricKeyHolder {
	protected BigInteger p = null;
	protected BigInteger q = null;
	protected BigInteger g = null;
	protected BigInteger y = null;
	protected BigInteger x = null;

	protected DsaKeyBase() {
		keyType = 2;
	}

	/**
	 * Builds the JCE keys from the DSA values; the public value is computed when only the private one is known.
	 */
	protected void buildKeys(String provider) {
		if (p == null || q == null || g == null)
			throw new ErrorCodeException(280, "DSA key data contained no parameters.");

		if (y == null && x == null)
			throw new ErrorCodeException(280, "DSA key data contained no public or private values.");

		try {
			KeyFactory keyFactory = getKeyFactory("DSA", provider);

			if (y == null)
				y = g.modPow(x, p);

			publicKey = keyFactory.generatePublic(new DSAPublicKeySpec(y, p, q, g));

			if (x != null)
				privateKey = keyFactory.generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
		} catch (Exception anyEx) {
			throw new ErrorCodeException(280, "Could not validate DSA key data.");
		}
	}

	@Override
	public int getKeySize() {
		return p != null ? p.bitLength() : 0;
	}
}

/*
 * Builds JCA RSA public and private keys from BigInteger components that subclasses fill into the
 * protected fields, and reports the modulus bit length as the key size. loadKeys needs a modulus
 * and at least one exponent. It builds a public key when the public exponent is set, and a private
 * key when the private exponent is set, in CRT form if e, p and q are all present and in plain
 * form otherwise. Any failure while building a key is reported as error 280.
 */
package MisaZo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * The base implementation for an RSA PublicKey or PrivateKey.
 */
abstract class AbstractRsaKey extends AsymmetricKeyHolder {
	protected BigInteger modulus = null;
	protected BigInteger publicExponent = null;
	protected BigInteger privateExponent = null;
	protected BigInteger primeP = null;
	protected BigInteger primeQ = null;
	protected BigInteger primeExponentP = null;
	protected BigInteger primeExponentQ = null;
	protected BigInteger crtCoefficient = null;

	protected AbstractRsaKey() {
		keyType = 1;
	}

	/**
	 * Loads the internal RSA keys.
	 */
	protected void loadKeys(String algorithm) throws ErrorCodeException {
		if (modulus == null)
			throw new ErrorCodeException(280, "RSA key data contained no modulus.");

		if (publicExponent == null && privateExponent == null)
			throw new ErrorCodeException(280, "RSA key data contained no public or private values.");

		try {
			KeyFactory keyFactory = getKeyFactory("RSA", algorithm);

			if (publicExponent != null)
				publicKey = keyFactory.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));

			if (privateExponent != null) {
				// The CRT form needs e, p and q; CRT values the subclass did not supply are
				// derived from them. With p=61, q=53, d=2753 this gives dP = 2753 mod 60 = 53, dQ
				// = 2753 mod 52 = 49 and qInv = 38, since 53*38 = 2014 ≡ 1 mod 61.
				if (publicExponent != null && primeP != null && primeQ != null) {
					if (primeExponentP == null)
						primeExponentP = privateExponent.mod(primeP.subtract(BigInteger.ONE));

					if (primeExponentQ == null)
						primeExponentQ = privateExponent.mod(primeQ.subtract(BigInteger.ONE));

					if (crtCoefficient == null)
						crtCoefficient = primeQ.modInverse(primeP);

					privateKey = keyFactory.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent,
							privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient));
				} else {
					// Without e or either prime, only the modulus and private exponent are used.
					privateKey = keyFactory.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
				}
			}
		} catch (Exception anyEx) {
			// Every exception is caught here, including an ArithmeticException from modInverse,
			// and is reported with the same code and message.
			throw new ErrorCodeException(280, "Could not validate RSA key data.");
		}
	}

	/**
	 * Gets the length, in bits, of the key.
	 */
	@Override
	public int getKeySize() {
		// Returns 0 before a modulus is set.
		return modulus != null ? modulus.bitLength() : 0;
	}
}

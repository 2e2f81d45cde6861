/*
 * Decodes a DER-encoded RSA private key into its modulus, exponents, primes and CRT coefficient,
 * first unwrapping an optional algorithm sequence and octet string, then calls loadKeys. Failures
 * while reading the header or the integers become error 280.
 */
package MisaZo;

import java.math.BigInteger;

/**
 * This class manages an RSA private key.
 */
class RsaPrivateKey extends AbstractRsaKey {
	/*
	 *  Constructor.
	 */
	public RsaPrivateKey(byte[] keyFile, String password) {
		DerReader asn1Reader = new DerReader(keyFile);
		try {
			asn1Reader.enterSequence();
			asn1Reader.readVersion();
		}
		catch (Exception ex) {
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect."); 
		}
		// In a plain key this element is the modulus; in a wrapped key it is an algorithm
		// sequence.
		byte[] decodedKey = asn1Reader.readContents();
		// Check if the key is preceded by algorithm information.
		if ((asn1Reader.getTag() & 16) == 16) {
			// Skip the algorithm information.
			// Get the wrapped key.
			decodedKey = asn1Reader.readContents();
			// Tag bit 4, as in an OCTET STRING, means the wrapped bytes hold a version-led
			// sequence, so a fresh reader parses them.
			if ((asn1Reader.getTag() & 4) == 4) {
				asn1Reader = new DerReader(decodedKey);
				asn1Reader.enterSequence();
				asn1Reader.readVersion();
				decodedKey = asn1Reader.readContents();
			}
		}
		// The key components must be integers.
		if ((asn1Reader.getTag() & 2) != 2) {
			throw new ErrorCodeException(280, "Unknown ASN.1 format for RSA key."); 
		}
		try {
			// Signum 1 reads each big-endian array as non-negative.
			modulus = new BigInteger(1, decodedKey);
			publicExponent = new BigInteger(1, asn1Reader.readContents());
			privateExponent = new BigInteger(1, asn1Reader.readContents());
			primeP = new BigInteger(1, asn1Reader.readContents());
			primeQ = new BigInteger(1, asn1Reader.readContents());
			primeExponentP = new BigInteger(1, asn1Reader.readContents());
			primeExponentQ = new BigInteger(1, asn1Reader.readContents());
			crtCoefficient = new BigInteger(1, asn1Reader.readContents());
		}
		catch (Exception ex) {
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect."); 
		}
		loadKeys(null);
	}
}

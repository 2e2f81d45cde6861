package MisaZo;

import java.math.BigInteger;

/**
 * This class manages an RSA private key.
 */
class RsaPrivateKey extends RsaKeyBase {
	/*
	 *  Constructor.
	 */
	public RsaPrivateKey(byte[] keyFile, String password) {
		Asn1Reader asn1Reader = new Asn1Reader(keyFile);
		try {
			asn1Reader.readSequence();
			asn1Reader.readVersion();
		}
		catch (Exception ex) {
			throw new Ec2Exception(280, "Error decoding key: password was incorrect."); 
		}
		byte[] decodedKey = asn1Reader.readContents();
		// Check if the key is preceded by algorithm information.
		if ((asn1Reader.getTag() & 16) == 16) {
			// Skip the algorithm information.
			Asn1Reader algorithmReader = new Asn1Reader(decodedKey);
			algorithmReader.readAlgorithmSequence();
			algorithmReader.skipElement();
			// Get the wrapped key.
			decodedKey = asn1Reader.readContents();
			if ((asn1Reader.getTag() & 4) == 4) {
				asn1Reader = new Asn1Reader(decodedKey);
				asn1Reader.readSequence();
				asn1Reader.readVersion();
				decodedKey = asn1Reader.readContents();
			}
		}
		// The key components must be integers.
		if ((asn1Reader.getTag() & 2) != 2) {
			throw new Ec2Exception(280, "Unknown ASN.1 format for RSA key."); 
		}
		try {
			modulus = new BigInteger(1, decodedKey);
			publicExponent = new BigInteger(1, asn1Reader.readContents());
			privateExponent = new BigInteger(1, asn1Reader.readContents());
			prime1 = new BigInteger(1, asn1Reader.readContents());
			prime2 = new BigInteger(1, asn1Reader.readContents());
			exponent1 = new BigInteger(1, asn1Reader.readContents());
			exponent2 = new BigInteger(1, asn1Reader.readContents());
			coefficient = new BigInteger(1, asn1Reader.readContents());
		}
		catch (Exception ex) {
			throw new Ec2Exception(280, "Error decoding key: password was incorrect."); 
		}
		applyPassword(password);
	}
}

package MisaZo;

import java.math.BigInteger;

/**
 * Decodes the modulus and exponent of an RSA key from DER data.
 * 
 */
class EncryptedRsaKey extends AbstractKey {
	/**
	 * Creates the key from the passed in DER (Distinguished Encoding Rules) data.
	 * @param derData the DER-encoded key data
	 * @param password the key password
	 */
	public EncryptedRsaKey(byte[] derData, String password) {
		DerReader reader = new DerReader(derData);
		byte[] encryptedData;
		try {

			reader.readHeader();
			encryptedData = reader.readContent();
		} catch (Exception e) {
			throw new CryptoException(280,
					"Error decoding key: password was incorrect.");
		}

		// context-specific tag: parse the wrapped sequence, then read the next element
		if ((reader.getTag() & 0x10) == 0x10) {
			DerReader reader2 = new DerReader(encryptedData);
			reader2.enterSequence();
			reader2.skipElement();
			encryptedData = reader.readContent();
		}
		if ((reader.getTag() & 3) == 3) {
			// skip the leading byte and parse the remaining data
			byte pad = encryptedData[0];
			reader = new DerReader(ByteUtils.subBytes(encryptedData, 1,
					encryptedData.length - 1));

			reader.readHeader();
			encryptedData = reader.readContent();
		}
		if ((reader.getTag() & 2) != 2) {
			throw new CryptoException(280,
					"Unknown ASN.1 format for RSA key.");
		} else {

			// update the modulus and the exponent
			try {
				modulus = new BigInteger(1, encryptedData);
				encryptedData = reader.readContent();
				exponent = new BigInteger(1, encryptedData);
			} catch (Exception e) {
				throw new CryptoException(280,
						"Error decoding key: password was incorrect.");
			}
		}

		setPassword(password);
	}

}

package MisaZo;

import java.math.BigInteger;

/**
 * Decodes the modulus and exponent of an RSA key from DER data.
 * 
 */
class EncryptedRsaKey extends AbstractRsaKey {
	/**
	 * Creates the key from the passed in DER (Distinguished Encoding Rules) data.
	 * @param derData the DER-encoded key data
	 * @param password the key password
	 */
	public EncryptedRsaKey(byte[] derData, String password) {
		DerReader reader = new DerReader(derData);
		byte[] contents;
		try {

			reader.enterSequence();
			contents = reader.readContents();
		} catch (Exception e) {
			throw new ErrorCodeException(280,
					"Error decoding key: password was incorrect.");
		}

		// context-specific tag: parse the wrapped sequence, then read the next element
		if ((reader.getTag() & 0x10) == 0x10) {
			contents = reader.readContents();
		}
		if ((reader.getTag() & 3) == 3) {
			// skip the leading byte and parse the remaining data
			byte pad = contents[0];
			reader = new DerReader(java.util.Arrays.copyOfRange(contents, 1,
					contents.length));

			reader.enterSequence();
			contents = reader.readContents();
		}
		if ((reader.getTag() & 2) != 2) {
			throw new ErrorCodeException(280,
					"Unknown ASN.1 format for RSA key.");
		} else {

			// update the modulus and the exponent
			try {
				modulus = new BigInteger(1, contents);
				contents = reader.readContents();
				publicExponent = new BigInteger(1, contents);
			} catch (Exception e) {
				throw new ErrorCodeException(280,
						"Error decoding key: password was incorrect.");
			}
		}

		loadKeys(null);
	}

}

/*
 * Decodes DSA key values from a byte blob: two leading ints, then p, g, q, y and x in that order,
 * and then builds the keys.
 */
package MisaZo;

import java.math.BigInteger;

class PasswordKeyParams extends DsaKeyBase{
	public PasswordKeyParams(byte[] encrypted, String password){
		KeyBlobReader registry = new KeyBlobReader(encrypted);

		try{
			// skip the two leading header values
			registry.readInt();
			registry.readInt();

			// BigInteger(1, bytes) reads each array as a positive magnitude, so a leading high bit
			// does not make the value negative.
			p = new BigInteger(1, registry.readBytes());
			g = new BigInteger(1, registry.readBytes());
			q = new BigInteger(1, registry.readBytes());
			y = new BigInteger(1, registry.readBytes());
			x = new BigInteger(1, registry.readBytes());
		}
		catch (Exception e){
			// A short or malformed blob fails one of the reads above and becomes
			// ErrorCodeException 280.
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
		}

		buildKeys(null);
	}
}

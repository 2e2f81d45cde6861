/*
 * Reads DSA parameters p, q, g and y from the public reader and the private value x from the
 * private reader.
 */
package MisaZo;

import java.math.BigInteger;

class EncryptedKeyParams extends DsaKeyBase{
	public EncryptedKeyParams(KeyReader publicPart, KeyReader privatePart, String password){
		try{
			// BigInteger(1, bytes) treats each value as an unsigned big-endian magnitude.
			p = new BigInteger(1, publicPart.readBytes());
			q = new BigInteger(1, publicPart.readBytes());
			g = new BigInteger(1, publicPart.readBytes());
			y = new BigInteger(1, publicPart.readBytes());
			x = new BigInteger(1, privatePart.readBytes());
		}
		catch (Exception e){
			// Any read failure is reported as error 280, a wrong password.
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
		}

		buildKeys(null);
	}
}

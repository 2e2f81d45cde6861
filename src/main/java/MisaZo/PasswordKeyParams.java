/*
 * Decodes a DSA key blob, first decrypting it when a password is given, then reads the parameters
 * and builds the keys.
 */
package MisaZo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class PasswordKeyParams extends DsaKeyBase{
	public PasswordKeyParams(byte[] encrypted, String password){
		// under a password the blob is in 3des-cbc, keyed MD5(password) || MD5(password || MD5(password)), zero IV
		if (password != null && password.length() > 0){
			// The 24-byte key starts with the 16-byte MD5 of the password, and MD5 of the password
			// followed by that digest fills bytes 16 to 23. For example, a 5-byte password is
			// joined into 21 bytes before the second hash.
			byte[] pass = password.getBytes(StandardCharsets.UTF_8);
			byte[] key = Arrays.copyOf(new Md5Digest().computeHash(pass), 24);
			byte[] joined = Arrays.copyOf(pass, pass.length + 16);
			System.arraycopy(key, 0, joined, pass.length, 16);
			System.arraycopy(new Md5Digest().computeHash(joined), 0, key, 16, 8);
			encrypted = new TripleDesTransform(key, new byte[8], 1, 1, true).transformFinalBlock(encrypted, 0, encrypted.length);
		}
		// With no password, or an empty one, the blob is read as it is.
		KeyBlobReader reader = new KeyBlobReader(encrypted);

		try{
			// skip the two leading header values
			reader.readInt();
			reader.readInt();

			// The values follow in the order p, g, q, y, x.
			p = new BigInteger(1, reader.readBytes());
			g = new BigInteger(1, reader.readBytes());
			q = new BigInteger(1, reader.readBytes());
			y = new BigInteger(1, reader.readBytes());
			x = new BigInteger(1, reader.readBytes());
		}
		catch (Exception e){
			// Any decoding failure, including the one a wrong key causes, is reported as error
			// 280.
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
		}

		buildKeys(null);
	}
}

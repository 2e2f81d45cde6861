package MisaZo;

import java.math.BigInteger;

class PasswordKeyParams extends KeyParamsBase{
	public PasswordKeyParams(byte[] encrypted, String password){
		KeyBlobReader registry = new KeyBlobReader(encrypted);

		try{
			// skip the two leading header values
			registry.readInt();
			registry.readInt();

			publicExponent = new BigInteger(1, registry.readBytes());
			primeOne = new BigInteger(1, registry.readBytes());
			privateExponent = new BigInteger(1, registry.readBytes());
			primeTwo = new BigInteger(1, registry.readBytes());
			modulus = new BigInteger(1, registry.readBytes());
		}
		catch (Exception e){
			throw new ProcessingException(280, "Error decoding key: password was incorrect.");
		}

		applyPassword(password);
	}
}

package MisaZo;

import java.math.BigInteger;

class EncryptedKeyParams extends DsaKeyBase{
	public EncryptedKeyParams(ByteReader dq, ByteReader pq, String encPassword){
		try{
			publicExponent = new BigInteger(1, dq.readBytes());
			privateExponent = new BigInteger(1, dq.readBytes());
			primeOne = new BigInteger(1, dq.readBytes());
			primeTwo = new BigInteger(1, dq.readBytes());
			modulus = new BigInteger(1, pq.readBytes());
		}
		catch (Exception e){
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
		}

		applyPassword(encPassword);
	}
}

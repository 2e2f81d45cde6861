/*
 * Builds DSA key values from two readers: p, q, g and y are read in that order from dq, and x from
 * pq.
 */
package MisaZo;

import java.math.BigInteger;

class EncryptedKeyParams extends DsaKeyBase{
	public EncryptedKeyParams(KeyReader dq, KeyReader pq, String encPassword){
		try{
			p = new BigInteger(1, dq.readBytes());
			q = new BigInteger(1, dq.readBytes());
			g = new BigInteger(1, dq.readBytes());
			y = new BigInteger(1, dq.readBytes());
			x = new BigInteger(1, pq.readBytes());
		}
		catch (Exception e){
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
		}

		// buildKeys runs only after all five values are set.
		buildKeys(null);
	}
}

package MisaZo;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.*;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.util.Arrays;
import org.junit.Test;

public class DsaSignerTest {
	static byte[] derInteger(byte[] unsigned) {
		byte[] value = new BigInteger(1, unsigned).toByteArray();
		byte[] der = new byte[value.length + 2];
		der[0] = 2;
		der[1] = (byte) value.length;
		System.arraycopy(value, 0, der, 2, value.length);
		return der;
	}

	// a signer over a JDK key pair
	private static DsaSigner signer(KeyPair pair) throws Exception {
		DSAPrivateKey key = (DSAPrivateKey) pair.getPrivate();
		DsaKeyParams params = new DsaKeyParams();
		params.p = key.getParams().getP().toByteArray();
		params.q = key.getParams().getQ().toByteArray();
		params.g = key.getParams().getG().toByteArray();
		params.y = ((DSAPublicKey) pair.getPublic()).getY().toByteArray();
		params.x = key.getX().toByteArray();
		DsaSigner signer = new DsaSigner(true);
		signer.setParameters(params);
		return signer;
	}

	@Test
	public void signaturesVerifyWithTheJdkAndTheJdksVerifyHere() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
		kpg.initialize(1024);
		KeyPair pair = kpg.generateKeyPair();
		DSAPublicKey pub = (DSAPublicKey) pair.getPublic();
		DsaSigner signer = signer(pair);
		byte[] data = "The data to sign".getBytes("US-ASCII");
		Signature jdk = Signature.getInstance("SHA1withDSA");

		for (int i = 0; i < 3; i++) {
			byte[] rs = signer.sign(data);
			byte[] r = derInteger(Arrays.copyOfRange(rs, 0, 20)), s = derInteger(Arrays.copyOfRange(rs, 20, 40));
			byte[] der = new byte[r.length + s.length + 2];
			der[0] = 0x30;
			der[1] = (byte) (r.length + s.length);
			System.arraycopy(r, 0, der, 2, r.length);
			System.arraycopy(s, 0, der, 2 + r.length, s.length);
			jdk.initVerify(pub);
			jdk.update(data);
			assertTrue(jdk.verify(der));
		}

		jdk.initSign(pair.getPrivate());
		jdk.update(data);
		byte[] jdkSignature = jdk.sign();
		assertTrue(signer.verify(data, jdkSignature));
		data[0] ^= 1;
		assertFalse(signer.verify(data, jdkSignature));
	}

	@Test
	public void noncesFillQAndSignaturesOverA2048BitKeyVerify() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
		kpg.initialize(2048);
		KeyPair pair = kpg.generateKeyPair();
		DSAPrivateKey key = (DSAPrivateKey) pair.getPrivate();
		BigInteger q = key.getParams().getQ(), x = key.getX();
		DsaSigner signer = signer(pair);
		byte[] data = "The data to sign".getBytes("US-ASCII");
		BigInteger m = new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data));
		int n = q.bitLength() / 8, topByteSet = 0;

		for (int i = 0; i < 8; i++) {
			byte[] rs = signer.sign(data);
			assertTrue(signer.verify(data, rs));
			BigInteger r = new BigInteger(1, Arrays.copyOfRange(rs, 0, n)), s = new BigInteger(1, Arrays.copyOfRange(rs, n, 2 * n));
			// the nonce k = (m + x r) / s mod q
			if (m.add(x.multiply(r)).multiply(s.modInverse(q)).mod(q).bitLength() > 8 * n - 8)
				topByteSet++;
		}
		assertTrue(topByteSet > 0);
	}
}

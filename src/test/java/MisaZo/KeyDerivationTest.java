package MisaZo;

import static org.junit.Assert.*;

import java.math.BigInteger;
import org.junit.Test;

public class KeyDerivationTest {
	static byte[] hex(String s) {
		byte[] b = new BigInteger("01" + s, 16).toByteArray();
		return java.util.Arrays.copyOfRange(b, 1, b.length);
	}

	@Test
	public void pkcs12KdfGivesPublishedVectors() throws Exception {
		PbeKeyGenerator kdf = new PbeKeyGenerator();
		kdf.setAlgorithm("SHA1");
		kdf.setPassword("smeg");
		kdf.setSalt(hex("0A58CF64530D823F"));
		assertArrayEquals(hex("8AAAE6297B6CB04642AB5B077851284EB7128F1A2A7FBCA3"), kdf.deriveKey(1, 24));
		assertArrayEquals(hex("79993DFE048D3B76"), kdf.deriveIv(1, 8));
		kdf.setPassword("queeg");
		kdf.setSalt(hex("1682C0FC5B3F7EC5"));
		assertArrayEquals(hex("483DD6E919D7DE2E8E648BA8F862F3FBFBDC2BCB2C02957F"), kdf.deriveKey(1000, 24));
	}

	@Test
	public void pbkdf2GivesRfc6070Vectors() throws Exception {
		Pbkdf2KeyDerivation kdf = new Pbkdf2KeyDerivation();
		kdf.setPassword("password".getBytes("US-ASCII"));
		kdf.setSalt("salt".getBytes("US-ASCII"));
		kdf.setIterations(4096);
		kdf.setKeyLength(160);
		assertArrayEquals(hex("4b007901b765489abead49d926f721d065a429c1"), kdf.derive());
		kdf.setPassword("passwordPASSWORDpassword".getBytes("US-ASCII"));
		kdf.setSalt("saltSALTsaltSALTsaltSALTsaltSALTsalt".getBytes("US-ASCII"));
		kdf.setKeyLength(200);
		assertArrayEquals(hex("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038"), kdf.derive());
	}
}

package MisaZo;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DigestTest {
	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	@Test
	public void digestsGiveTheFipsAndRfcVectors() {
		byte[] abc = ascii("abc");
		String sha1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
		String md5 = "900150983cd24fb0d6963f7d28e17f72";
		assertEquals(sha1, hex(new Sha1Digest().computeHash(abc)));
		assertEquals(sha1, hex(new Sha1Digest3().computeHash(abc)));
		assertEquals(md5, hex(new Md5Digest().computeHash(abc)));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				hex(new Sha256Digest().computeHash(abc)));
		assertEquals(md5 + sha1, hex(new DualDigest().computeHash(abc)));
		assertEquals("4e03657aea45a94fc7d47ba826c8d667c0d1e6e33a64a036ec44f58fa12d6c45",
				hex(new Keccak256Digest().computeHash(abc)));
		// two blocks through transformBlock, as PbeKeyGenerator feeds them, and reuse after the final block
		HashAlgorithm h = HashAlgorithm.create("SHA1");
		byte[] msg = ascii("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq");
		h.transformBlock(msg, 0, 20, null, 0);
		h.transformFinalBlock(msg, 20, msg.length - 20);
		assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1", hex(HashUtils.getHash(h)));
		assertEquals(sha1, hex(h.computeHash(abc)));
	}

	@Test
	public void hmacsGiveTheRfc2202And4231Vectors() {
		byte[] key = ascii("Jefe");
		byte[] data = ascii("what do ya want for nothing?");
		assertEquals("750c783e6ab0b503eaa86e310a5db738", hex(new Md5Digest(key).computeHash(data)));
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hex(new Sha1Digest2(key).computeHash(data)));
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				hex(new Sha256Digest(key).computeHash(data)));
		// a key longer than the block is hashed first (RFC 2202 case 6)
		byte[] longKey = new byte[80];
		java.util.Arrays.fill(longKey, (byte) 0xaa);
		Hmac mac = new Sha1Digest2(longKey);
		mac.update(ascii("Test Using Larger Than Block-Size Key - Hash Key First"), 0, 54);
		mac.transformFinalBlock(new byte[0], 0, 0);
		assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112", hex(HashUtils.getHash(mac)));
	}
}

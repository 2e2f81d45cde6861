package MisaZo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherTest {
	static final String[] MODES = {null, "CBC", "ECB", "OFB", "CFB", "CTS"};
	static final byte[] DATA = DigestTest.ascii("Northwind SimpleDB cipher test data, 45 bytes");

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Runs data through a transform in two calls, the first not on a block boundary. */
	static byte[] run(CryptoTransform t, byte[] data) {
		byte[] out = new byte[data.length + 32];
		int n = t.transformBlock(data, 0, 21, out, 0);
		byte[] last = t.transformFinalBlock(data, 21, data.length - 21);
		byte[] all = Arrays.copyOf(out, n + last.length);
		System.arraycopy(last, 0, all, n, last.length);
		return all;
	}

	static byte[] jdk(String algorithm, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(algorithm + "/" + MODES[mode] + "/" + (mode <= 2 ? "PKCS5Padding" : "NoPadding"));
		SecretKeySpec k = new SecretKeySpec(key, algorithm);
		if (mode == 2) {
			c.init(Cipher.ENCRYPT_MODE, k);
		} else {
			c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
		}
		return c.doFinal(data);
	}

	/** Each mode (PKCS7 for CBC/ECB, none for the others) encrypts as the JDK does and decrypts back. */
	static void checkModes(SymmetricAlgorithm algorithm, String jdkName, int lastMode) throws Exception {
		byte[] key = algorithm.getKey();
		byte[] iv = algorithm.getIV();
		for (int mode = 1; mode <= lastMode; mode++) {
			algorithm.mode = mode;
			algorithm.padding = mode <= 2 ? 2 : 1;
			byte[] encrypted = run(algorithm.createEncryptor(key, iv), DATA);
			assertArrayEquals(MODES[mode], jdk(jdkName, mode, key, iv, DATA), encrypted);
			assertArrayEquals(MODES[mode], DATA, run(algorithm.createDecryptor(key, iv), encrypted));
		}
	}

	@Test
	public void aesModesMatchTheJdk() throws Exception {
		AesCipherSpec aes = new AesCipherSpec();
		checkModes(aes, "AES", 5);
		// FIPS-197 C.1 on AES-128
		byte[] key = unhex("000102030405060708090a0b0c0d0e0f");
		byte[] block = unhex("00112233445566778899aabbccddeeff");
		byte[] out = new BlockDecryptStream(key, new byte[16], 2, 1).transformFinalBlock(block, 0, 16);
		assertArrayEquals(unhex("69c4e0d86a7b0430d8cdb78070b4c55a"), out);
	}

	@Test
	public void paddingsRoundTripAndBadPaddingIsRejected() throws Exception {
		AesCipherSpec aes = new AesCipherSpec();
		byte[] key = aes.getKey();
		byte[] iv = aes.getIV();
		for (int padding = 2; padding <= 5; padding++) {
			aes.padding = padding;
			byte[] encrypted = run(aes.createEncryptor(key, iv), DATA);
			assertEquals(48, encrypted.length);
			byte[] decrypted = run(aes.createDecryptor(key, iv), encrypted);
			assertArrayEquals(padding == 3 ? Arrays.copyOf(DATA, 48) : DATA, decrypted);
		}
		aes.padding = 2;
		byte[] encrypted = run(aes.createEncryptor(key, iv), DATA);
		encrypted[encrypted.length - 1] ^= 1;
		try {
			run(aes.createDecryptor(key, iv), encrypted);
			fail();
		} catch (CryptographicException e) {
			assertEquals(103, e.getErrorCode());
		}
	}

	@Test
	public void desAndTripleDesMatchTheJdk() throws Exception {
		byte[] key = unhex("133457799bbcdff1");
		byte[] iv = unhex("0102030405060708");
		for (int mode = 1; mode <= 5; mode++) {
			int padding = mode <= 2 ? 2 : 1;
			byte[] encrypted = run(new DesCipherEngine(key, iv, mode, padding), DATA);
			assertArrayEquals(MODES[mode], jdk("DES", mode, key, iv, DATA), encrypted);
			assertArrayEquals(MODES[mode], DATA, run(new BlockCipherStream(key, iv, mode, padding), encrypted));
		}
		byte[] key3 = unhex("0123456789abcdef23456789abcdef01456789abcdef0123");
		byte[] encrypted = DesEncryptor.encrypt(DATA, key3, iv);
		assertArrayEquals(encrypted, run(new TripleDesTransform(key3, iv, 1, 2, false), DATA));
		assertArrayEquals(DATA, run(new TripleDesTransform(key3, iv, 1, 2, true), encrypted));
	}

	@Test
	public void ideaGivesItsVectorAndRoundTrips() {
		byte[] key = unhex("00010002000300040005000600070008");
		byte[] out = new IdeaEncryptor(key, null, 2, 1).transformFinalBlock(unhex("0000000100020003"), 0, 8);
		assertArrayEquals(unhex("11fbed2b01986de5"), out);
		byte[] iv = unhex("0102030405060708");
		for (int mode = 1; mode <= 5; mode++) {
			byte[] encrypted = run(new IdeaEncryptor(key, iv, mode, 2), DATA);
			assertArrayEquals(MODES[mode], DATA, run(new IdeaCipherStream(key, iv, mode, 2), encrypted));
		}
	}

	@Test
	public void teaGivesItsVectorAndXxteaRoundTrips() {
		byte[] out = new BlockCipherStream2(new byte[16], null, 2, 1, 32, 0).transformFinalBlock(new byte[8], 0, 8);
		assertArrayEquals(unhex("41ea3a0a94baa940"), out);
		byte[] key = unhex("00112233445566778899aabbccddeeff");
		byte[] iv = unhex("0102030405060708");
		byte[] encrypted = run(new BlockCipherStream2(key, iv, 1, 2, 32, 0), DATA);
		assertArrayEquals(DATA, run(new BlockCipherStream2(key, iv, 1, 2, 32, 1), encrypted));
		CipherEngineConfig xxtea = new CipherEngineConfig();
		for (int mode = 1; mode <= 4; mode++) {
			xxtea.mode = mode;
			xxtea.padding = 2;
			encrypted = run(xxtea.createEncryptor(xxtea.getKey(), xxtea.getIV()), DATA);
			assertArrayEquals(MODES[mode], DATA, run(xxtea.createDecryptor(xxtea.getKey(), xxtea.getIV()), encrypted));
		}
	}

	@Test
	public void blowfishRc2AndRc4ThroughTheirAlgorithms() throws Exception {
		checkModes(new CipherSpec(), "Blowfish", 4);
		Block64CipherAlgorithm rc2 = new Block64CipherAlgorithm();
		rc2.setKey(unhex("00112233445566778899aabbccddeeff"));
		checkModes(rc2, "RC2", 4);
		checkModes(new BlockCipher64(), "RC2", 4);
		AesCipherProvider rc4 = new AesCipherProvider();
		byte[] key = DigestTest.ascii("Key");
		byte[] encrypted = rc4.createEncryptor(key, null).transformFinalBlock(DigestTest.ascii("Plaintext"), 0, 9);
		assertArrayEquals(unhex("bbf316e8d940af0ad3"), encrypted);
		assertArrayEquals(DigestTest.ascii("Plaintext"), rc4.createDecryptor(key, null).transformFinalBlock(encrypted, 0, 9));
	}
}

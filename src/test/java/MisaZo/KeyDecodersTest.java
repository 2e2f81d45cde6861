package MisaZo;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.*;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class KeyDecodersTest {
	// The base64 lines of a key file that follow the header line starting with `after` (all of them when null).
	static byte[] base64Lines(String resource, String after) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(KeyDecodersTest.class.getResourceAsStream(resource), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		int count = after == null ? Integer.MAX_VALUE : -1;
		for (String line; (line = in.readLine()) != null; ) {
			if (count > 0 && !line.startsWith("----") && !line.contains(":")) {
				sb.append(line);
				count--;
			} else if (count < 0 && line.startsWith(after))
				count = Integer.parseInt(line.substring(after.length()).trim());
		}
		return Base64.getDecoder().decode(sb.toString());
	}

	static boolean signs(PrivateKey privateKey, PublicKey publicKey, String alg) throws Exception {
		Signature s = Signature.getInstance(alg);
		s.initSign(privateKey);
		s.update(new byte[] {1, 2, 3});
		byte[] sig = s.sign();
		s.initVerify(publicKey);
		s.update(new byte[] {1, 2, 3});
		return s.verify(sig);
	}

	static KeyReader afterName(byte[] blob) {
		KeyReader reader = new KeyReader(blob);
		reader.readBytes();
		return reader;
	}

	@Test
	public void rsaKeysLoadFromDerSshAndPpk() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair pair = kpg.generateKeyPair();
		byte[] pkcs8 = pair.getPrivate().getEncoded();
		DerReader der = new DerReader(pkcs8);
		der.enterSequence();
		der.skipElement();
		der.skipElement();
		byte[] pkcs1 = der.readContents();
		byte[] spki = pair.getPublic().getEncoded();
		der = new DerReader(spki);
		der.enterSequence();
		der.skipElement();
		byte[] bits = der.readContents();
		byte[] pkcs1Public = Arrays.copyOfRange(bits, 1, bits.length);

		assertEquals(pair.getPrivate(), new RsaPrivateKey(pkcs8, null).getPrivateKey());
		assertEquals(pair.getPrivate(), new RsaPrivateKey(pkcs1, "pw").getPrivateKey());
		assertEquals(pair.getPublic(), new EncryptedRsaKey(spki, null).getPublicKey());
		assertEquals(pair.getPublic(), new EncryptedRsaKey(pkcs1Public, "").getPublicKey());

		byte[] ppkPublic = base64Lines("rsa.ppk", "Public-Lines:");
		PublicKey sshKey = new KeyParameters(afterName(ppkPublic), "comment").getPublicKey();
		PrivateKeyDecoder ppk = new PrivateKeyDecoder(afterName(ppkPublic), new KeyReader(base64Lines("rsa.ppk", "Private-Lines:")), null);
		assertEquals(sshKey, ppk.getPublicKey());
		assertEquals(1024, ppk.getKeySize());
		assertTrue(signs(ppk.getPrivateKey(), sshKey, "SHA256withRSA"));
	}

	@Test
	public void dsaKeysLoadFromDerPpkAndSshCom() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
		kpg.initialize(1024);
		KeyPair pair = kpg.generateKeyPair();
		DsaKeyDecoder der = new DsaKeyDecoder(pair.getPublic().getEncoded(), null);
		assertEquals(pair.getPublic(), der.getPublicKey());
		assertNull(der.getPrivateKey());

		EncryptedKeyParams ppk = new EncryptedKeyParams(afterName(base64Lines("dsa.ppk", "Public-Lines:")), new KeyReader(base64Lines("dsa.ppk", "Private-Lines:")), null);
		assertTrue(signs(ppk.getPrivateKey(), ppk.getPublicKey(), "SHA1withDSA"));

		KeyReader envelope = new KeyReader(base64Lines("dsa.sshcom", null));
		envelope.readInt();
		envelope.readInt();
		envelope.readBytes();
		assertEquals("none", new String(envelope.readBytes(), "US-ASCII"));
		PasswordKeyParams sshcom = new PasswordKeyParams(envelope.readBytes(), null);
		assertEquals(ppk.getPublicKey(), sshcom.getPublicKey());
		assertEquals(ppk.getPrivateKey(), sshcom.getPrivateKey());
	}

	@Test
	public void sshComDsaKeyUnder3desCbcLoadsWithItsPassword() throws Exception {
		KeyReader envelope = new KeyReader(base64Lines("dsa.sshcom", null));
		envelope.readInt();
		envelope.readInt();
		envelope.readBytes();
		envelope.readBytes();
		byte[] plain = envelope.readBytes();
		// ssh.com's 3des-cbc: key MD5(password) || MD5(password || MD5(password)), zero IV, whole blocks
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] password = "key password".getBytes("US-ASCII");
		byte[] key = Arrays.copyOf(md5.digest(password), 24);
		md5.update(password);
		System.arraycopy(md5.digest(Arrays.copyOf(key, 16)), 0, key, 16, 8);
		Cipher des = Cipher.getInstance("DESede/CBC/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
		byte[] encrypted = des.doFinal(Arrays.copyOf(plain, (plain.length + 7) / 8 * 8));

		PasswordKeyParams sshcom = new PasswordKeyParams(encrypted, "key password");
		assertEquals(new PasswordKeyParams(plain, null).getPrivateKey(), sshcom.getPrivateKey());
	}

	@Test
	public void badKeyDataIsReportedWithCode280() {
		try {
			new RsaPrivateKey(new byte[] {0x30}, null);
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(280, e.getErrorCode());
		}
		try {
			new DsaKeyDecoder(new byte[] {0x30, 0x03, 0x04, 0x01, 0x00}, null);
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(280, e.getErrorCode());
		}
	}
}

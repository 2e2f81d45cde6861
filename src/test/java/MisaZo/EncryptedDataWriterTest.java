package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class EncryptedDataWriterTest {
	static final String XENC = "http://www.w3.org/2001/04/xmlenc#";
	static final String XML = "<order><item>tea</item><card type=\"visa\">4111 &amp; 1111<!-- test --></card></order>";
	/** A self-signed certificate for CN=bob and its RSA-1024 private key (PKCS #8), made with openssl for this test. */
	static final String CERT = "MIIB+jCCAWOgAwIBAgIUZJGlILn53aUG4njKeEp4IdyCRVkwDQYJKoZIhvcNAQELBQAwDjEMMAoGA1UEAwwDYm9iMCAXDTI2MTIx"
		+ "MDE1NDgxNVoYDzIxMjYxMTE2MTU0ODE1WjAOMQwwCgYDVQQDDANib2IwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAL+D/op1"
		+ "Si8CNkfjsFyR0HAIqTg0t1Ow1t+x1p+DuLyvuT5knnpWL/9BvwyTqEXOWYIVuRL/JW3QIYB8RPGTG1+CNAXrf6yLd4iFuw7FgTtq"
		+ "pSVic0k+JO8BRvimrfeTVEaGkY3HhnfVCkRdmw7cS44FWacjFSdyBUlJghvjbrIrAgMBAAGjUzBRMB0GA1UdDgQWBBQ/WMV91AIc"
		+ "5AvLUSVdbzwBcmjJizAfBgNVHSMEGDAWgBQ/WMV91AIc5AvLUSVdbzwBcmjJizAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEB"
		+ "CwUAA4GBAHPEUBn42ohTu4GHh9UN+YKmBSk6FNKAuYFBBeBLUhp4UFfXhHwgJEFChb24jNzFrV9Pom4e2kPxMAN2MvAeubSxHX8U"
		+ "dfBoRRphlXOQkH0NHhzROykHse0sREro/+1a+FMmnMspFzYUFmsV/QVTF7UaqNV5oPZO05rxQz+gm/YM";
	static final String KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAL+D/op1Si8CNkfjsFyR0HAIqTg0t1Ow1t+x1p+DuLyvuT5knnpW"
		+ "L/9BvwyTqEXOWYIVuRL/JW3QIYB8RPGTG1+CNAXrf6yLd4iFuw7FgTtqpSVic0k+JO8BRvimrfeTVEaGkY3HhnfVCkRdmw7cS44F"
		+ "WacjFSdyBUlJghvjbrIrAgMBAAECgYApzMVhsvfeCr2OM0Pq8GhuC3Xjrp3UxmQfrtEJP9ayWCg2Vf/A887GB7OLKy8vDTq8CcG7"
		+ "Q7UHosWtJXJmx5TRgtU9zJxMfN+dll3E5qGDzTGzs1hWXua5QaIDBj+e6I/kAh6iuBJa1iTpU9Ds768OdYZdsVxgteSOJeiOFGa1"
		+ "AQJBAO1whkJgsWh1L6BWuOGcZ6sx97uT7riV+DTLhyYsG45G/PGMg09ipp5zig0iL9ecJM0uLsfaY2ITQutgqCveydUCQQDOfHjB"
		+ "R8RHch/N/np29veQrQF2jLW9Kbw7rApEU2C9xXld/hTxv9Psts8P2++dq29v7CDhWV5dvUN1xy3muYv/AkAqgiu3NIJudhRpuzzs"
		+ "P0kcEB0O+wQRDeBa61ktz1W7mh/sysAzdTDpSzwa79Tq3+yCw1LiuslyJIqlgy94czFlAkBpzMVi447ivMsnFXlSc4CuFLdnMvn8"
		+ "DuJwANrR35b2JbTmQEYjCJNh+tll2t+P/kN/KZI/ZTdA+LUUKBaQ3gmpAkBMoFOrdVjlAuf6GI9GEVec9mo2PeIp36fDMiAUIGk2"
		+ "PTy5DeQz2qZ56Aya/fo1nFSCq3TMnFTjMj013mPvLiUQ";

	static String encrypt(String xPath, Certificate cert) {
		TripleDesSpec settings = new TripleDesSpec(null, null);
		settings.setKeyName("bob");
		settings.setUseOaep(true);
		Vector elements = new Vector();
		elements.add(new XmlElement(xPath, "card1", "", 0));
		EncryptedDataWriter writer = new EncryptedDataWriter();
		writer.setInputXml(XML);
		writer.start(settings, elements, new SymmetricKey(), cert, new ItemList(), new ItemList());
		return writer.getOutputXml();
	}

	/** The selected element goes into EncryptedData under a 3DES key sent to bob (RSA-OAEP, KeyName kept); the JDK decrypts it to the original. */
	@Test
	public void encryptedElementDecryptsWithJdk() throws Exception {
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)));
		String out = encrypt("/order/card", cert);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(out)));
		Element data = (Element) doc.getElementsByTagNameNS(XENC, "EncryptedData").item(0);
		assertEquals(XENC + "Element", data.getAttribute("Type"));
		assertEquals(XENC + "tripledes-cbc", ((Element) data.getElementsByTagNameNS(XENC, "EncryptionMethod").item(0)).getAttribute("Algorithm"));
		assertEquals("bob", doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "KeyName").item(0).getTextContent());
		assertEquals("#card1", ((Element) doc.getElementsByTagNameNS(XENC, "DataReference").item(0)).getAttribute("URI"));

		Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))));
		byte[] key = rsa.doFinal(Base64.getDecoder().decode(doc.getElementsByTagNameNS(XENC, "CipherValue").item(0).getTextContent()));
		byte[] value = Base64.getDecoder().decode(doc.getElementsByTagNameNS(XENC, "CipherValue").item(1).getTextContent());
		Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(value, 0, 8));
		String plain = new String(des.doFinal(value, 8, value.length - 8), "UTF-8");
		int start = out.indexOf("<xenc:EncryptedData");
		int end = out.indexOf("</xenc:EncryptedData>") + "</xenc:EncryptedData>".length();
		assertEquals(XML, out.substring(0, start) + plain + out.substring(end));
	}

	@Test
	public void elementNotFoundIsAnError() throws Exception {
		try {
			encrypt("/order/cheque", null);
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(610, e.getErrorCode());
		}
	}
}

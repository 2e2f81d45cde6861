package MisaZo;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import javax.security.auth.x500.X500Principal;
import org.junit.Test;

public class AsnElementsTest {
	static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	// Decodes the data with the element and checks that it encodes back to the same bytes.
	static void roundTrip(BerDecoder element, byte[] data) {
		element.decode(data);
		assertArrayEquals(data, element.getContents());
	}

	@Test
	public void integerAndTwoAndThreeElementSequencesDecodeAndEncode() throws Exception {
		AsnInteger integer = new AsnInteger();
		roundTrip(integer, bytes(2, 2, 1, 0));
		assertArrayEquals(bytes(1, 0), integer.contents);

		ChainedDecoder pair = new ChainedDecoder();
		pair.firstCodec = new AsnInteger();
		roundTrip(pair, bytes(0x30, 5, 2, 1, 7, 5, 0));

		InputStream in = getClass().getResourceAsStream("certs.p7b");
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificates(in).iterator().next();
		CompositeCodec certificate = new CompositeCodec();
		certificate.headerCoder.setExpectedTag(48);
		certificate.bodyCoder.setExpectedTag(48);
		certificate.trailerCoder.setExpectedTag(3);
		roundTrip(certificate, cert.getEncoded());
		assertArrayEquals(cert.getSignature(), java.util.Arrays.copyOfRange(certificate.trailerCoder.contents, 1, certificate.trailerCoder.contents.length));

		// PBKDF2-params: salt, iteration count and the optional key length
		byte[] params = bytes(0x30, 12, 4, 2, 0xab, 0xcd, 2, 2, 3, 0xe8, 2, 2, 0, 0x80);
		SerialHandler handler = new SerialHandler();
		handler.deserialize(new DerReader(params));
		assertTrue(handler.extensionSerializer.isPresent());
		DerReader out = new DerReader();
		handler.serialize(out);
		assertArrayEquals(params, out.toByteArray());
		params = bytes(0x30, 8, 4, 2, 0xab, 0xcd, 2, 2, 3, 0xe8);
		handler.deserialize(new DerReader(params));
		assertFalse(handler.extensionSerializer.isPresent());
	}

	@Test
	public void namesExtensionsAndUniversalStringsDecodeAndEncode() {
		RdnSequence name = new RdnSequence();
		roundTrip(name, new X500Principal("CN=Two, O=Northwind Test, C=DE").getEncoded());
		assertEquals(3, name.childCount());

		ExtensionsSequence extensions = new ExtensionsSequence();
		byte[] basicConstraints = bytes(0x30, 12, 6, 3, 0x55, 0x1d, 0x13, 1, 1, 0xff, 4, 2, 0x30, 0);
		byte[] keyUsage = bytes(0x30, 11, 6, 3, 0x55, 0x1d, 0x0f, 4, 4, 3, 2, 7, 0x80);
		byte[] data = new byte[2 + basicConstraints.length + keyUsage.length];
		data[0] = 0x30;
		data[1] = (byte) (data.length - 2);
		System.arraycopy(basicConstraints, 0, data, 2, basicConstraints.length);
		System.arraycopy(keyUsage, 0, data, 2 + basicConstraints.length, keyUsage.length);
		roundTrip(extensions, data);
		assertEquals(2, extensions.childCount());

		UniversalStringType text = new UniversalStringType();
		roundTrip(text, bytes(0x1c, 8, 0, 0, 0, 0x41, 0, 0, 0, 0xe9));
		assertEquals("A\u00e9", text.getValue());
	}

	@Test
	public void wrongTagsAreRejected() {
		try {
			new AsnInteger().decode(bytes(4, 1, 5));
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(222, e.getErrorCode());
		}
		try {
			new SerialHandler().deserialize(new DerReader(bytes(0x31, 0)));
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(222, e.getErrorCode());
		}
	}
}

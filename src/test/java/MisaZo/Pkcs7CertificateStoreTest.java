package MisaZo;

import static org.junit.Assert.*;

import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class Pkcs7CertificateStoreTest {
	@Test
	public void p7bFileAndBlobLoadAndCertificatesAreFoundBySubject() throws Exception {
		String path = new File(getClass().getResource("certs.p7b").toURI()).getPath();
		Pkcs7CertificateStore store = new Pkcs7CertificateStore();
		store.loadData(11, path.getBytes("UTF-8"), null);
		CertificateResult two = store.findCertificate("CN=Two,*", null);
		assertEquals("CN=Two, O=Northwind Test, C=DE", two.subject);
		assertEquals(1, two.position);
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(two.encoded), two.sha1);
		assertEquals("CN=One,O=Northwind Test,C=DE", store.findCertificate("one", null).alias);

		// a blob made by the JDK, searched by the certificate's encoding
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		certs.add((X509Certificate) factory.generateCertificate(new java.io.ByteArrayInputStream(two.encoded)));
		Pkcs7CertificateStore blob = new Pkcs7CertificateStore();
		blob.loadData(12, factory.generateCertPath(certs).getEncoded("PKCS7"), null);
		assertEquals(certs.get(0).getPublicKey(), blob.findCertificate("nothing", two.encoded).publicKey);
		try {
			blob.findCertificate("CN=One", null);
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(272, e.getErrorCode());
		}
	}
}

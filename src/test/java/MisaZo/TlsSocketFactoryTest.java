package MisaZo;

import static org.junit.Assert.*;

import java.net.Socket;
import java.security.KeyPairGenerator;
import org.junit.Test;

/** TlsSocketFactory's rules: the key's type picks the server alias; a wrap that fails is raised as its error. */
public class TlsSocketFactoryTest {
	@Test
	public void theServerAliasIsChosenByTheKeyType() throws Exception {
		TlsSocketFactory tls = new TlsSocketFactory(new HttpComponent(null, null), null);
		tls.localCertificate = new CertificateData("ec-key", KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate(), null);
		TlsSocketFactory.IdentityKeyManager keys = tls.new IdentityKeyManager();
		assertEquals("ec-key", keys.chooseServerAlias("EC", null, null));
		assertNull(keys.chooseServerAlias("RSA", null, null));
	}

	@Test
	public void aFailedWrapIsRaisedAsItsError() throws Exception {
		TlsSocketFactory tls = new TlsSocketFactory(new HttpComponent(null, null), null);
		try {
			tls.secure(new Socket(), "127.0.0.1", null);
			fail();
		} catch (HttpException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not connected"));
		}
	}
}

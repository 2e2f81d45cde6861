package MisaZo;

import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * The TLS layer of an HttpComponent: secure() has the subclass (TlsSocketFactory)
 * wrap a connected socket in TLS and completes the handshake. Besides the JRE's
 * trust store, the server certificate set on the component (SSLCert) is trusted,
 * and any one when the component accepts any (AcceptAnyServerCert). Errors met
 * while wrapping are kept by reportError and raised by secure().
 */
abstract class SecureSocketHandler {
	/** The protocol versions and their flags in protocolMask. */
	protected final String[] protocolNames = { "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
	protected final int[] protocolFlags = { 0xC0, 0x300, 0xC00, 0x3000 };
	protected int protocolMask = 0xC00 | 0x3000;

	protected final HttpComponent component;
	protected final Object owner;
	protected final Object certificateLock = new Object();
	protected String sslProtocol = "TLS";
	protected String sslProvider = "";
	protected String trustProvider = "";
	protected String defaultTrustAlgorithm = "PKIX";
	protected String trustAlgorithm = "PKIX";
	protected CertificateData localCertificate;
	protected CertificateData serverCertificate;
	protected X509Certificate trustedCertificate;
	protected SSLSocket sslSocket;
	private Exception error;

	/**
	 * @param component the component whose settings and events apply
	 * @param owner the component's owner (a SecureComponent asks for whole chains)
	 */
	SecureSocketHandler(HttpComponent component, Object owner) {
		this.component = component;
		this.owner = owner;
	}

	protected abstract void initKeyManagers();

	protected abstract void initTrustManagers() throws HttpException;

	protected abstract void clearSslContext();

	protected abstract void wrapSocket(Socket socket, String host, boolean reuseSslContext, boolean autocloseSocket)
			throws HttpException;

	/** Wraps the connected socket in TLS to host, trusting trustedCertificate too, and shakes hands. */
	SSLSocket secure(Socket socket, String host, X509Certificate trusted) {
		error = null;
		sslSocket = null;
		trustedCertificate = trusted;
		wrapSocket(socket, host, true, true);
		if (error != null)
			throw error instanceof HttpException ? (HttpException) error : new HttpException(error);
		try {
			sslSocket.startHandshake();
		} catch (java.io.IOException e) {
			throw new HttpException(e);
		}
		log("TLS connection to " + host + ": " + sslSocket.getSession().getProtocol() + ", " + sslSocket.getSession().getCipherSuite());
		return sslSocket;
	}

	/** Settings of a new TLS socket: the server's name is checked as HTTPS does (unless any certificate is accepted), and the protocol versions. */
	protected void configureSocket() {
		SSLParameters parameters = sslSocket.getSSLParameters();
		if (!component.acceptsAnyServerCert())
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
		sslSocket.setSSLParameters(parameters);
		enableProtocols(true);
	}

	/** Subclasses enable the versions of protocolMask on sslSocket; secure: the socket carries TLS. */
	protected void enableProtocols(boolean secure) {
		log("Protocol versions asked: 0x" + Integer.toHexString(protocolMask));
	}

	protected void reportError(Exception e) {
		if (error == null)
			error = e;
		component.fireError(ErrorCodeException.errorCodeOf(e), String.valueOf(e.getMessage()));
	}

	protected void log(String message) {
		component.fireSslStatus(message);
	}

	/** The certificate's DER encoding in Base64, "" if it has none. */
	protected String encodeCertificate(X509Certificate certificate) {
		try {
			return StringUtil.toText(ByteEncoding.toBase64(certificate.getEncoded()));
		} catch (java.security.cert.CertificateEncodingException e) {
			return "";
		}
	}

	/** The server's certificate: accepted[0] says if it is trusted; the component may accept any. */
	protected void fireServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accepted) {
		if (component.acceptsAnyServerCert())
			accepted[0] = true;
		component.fireSslServerAuthentication(certificate, subject, issuer, status, accepted);
		component.fireServerCertificate(StringUtil.toText(certificate), subject, issuer, accepted[0]);
		log(status);
	}

	protected void fireClientAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accepted) {
		component.fireClientCertificate(StringUtil.toText(certificate), subject, issuer, accepted[0]);
		log(status);
	}
}

package MisaZo;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A certificate a client presents or accepts: its encoded form (PEM or DER)
 * or the store it is taken from (store type, the store's path or bytes, its
 * password and the subject to pick), and, read from the encoded form, its
 * subject, issuer, serial number, signature algorithm, digests and validity.
 */
public class CertificateInfo {
	private byte[] encoded = new byte[0];
	private byte[] store = new byte[0];
	private int storeType;
	private String path = "";
	private String password = "";
	private String subject = "";
	private String serial = "";
	private String encoding = "";
	private String keyName = "";
	private String authHost = "";
	private int authPort;

	public CertificateInfo() {
	}

	/** The encoded certificate, as text. */
	public CertificateInfo(String encoded) {
		this(StringUtil.toBytes(encoded));
	}

	public CertificateInfo(byte[] encoded) {
		setBytes(encoded);
	}

	public CertificateInfo(int storeType, String path, String password, String subject) {
		this.storeType = storeType;
		this.path = path == null ? "" : path;
		this.password = password == null ? "" : password;
		this.subject = subject == null ? "" : subject;
	}

	public CertificateInfo(int storeType, String path, String password, byte[] encoded) {
		this(storeType, path, password, "");
		setBytes(encoded);
	}

	public CertificateInfo(int storeType, byte[] store, String password, String subject) {
		this(storeType, "", password, subject);
		setData(store);
	}

	public CertificateInfo(int storeType, byte[] store, String password, byte[] encoded) {
		this(storeType, store, password, "");
		setBytes(encoded);
	}

	// the certificate read from the encoded form, null if there is none
	private X509Certificate x509() {
		if (encoded.length == 0)
			return null;
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
		} catch (Exception e) {
			throw new CryptoException2(271, "Cannot read the certificate: " + e.getMessage());
		}
	}

	private String digest(String algorithm) {
		try {
			return encoded.length == 0 ? "" : StringUtil.toText(ByteEncoding.toHex(MessageDigest.getInstance(algorithm).digest(encoded), false));
		} catch (Exception e) {
			throw new CryptoException2(271, e.getMessage());
		}
	}

	public byte[] getBytes() { return encoded; }
	public void setBytes(byte[] data) { encoded = data == null ? new byte[0] : data; }
	public byte[] getData() { return store; }
	public void setData(byte[] data) { store = data == null ? new byte[0] : data; }
	public int getStoreType() { return storeType; }
	public void setStoreType(int type) { storeType = type; }
	public int getFormatIndex() { return storeType; }
	public String getPath() { return path; }
	public void setPath(String value) { path = value; }
	public String getKeyPath() { return path; }
	public String getPassword() { return password; }
	public void setPassword(String value) { password = value; }
	public String getEncoding() { return encoding; }
	public void setEncoding(String value) { encoding = value; }
	public String getKeyName() { return keyName; }
	public void setKeyName(String value) { keyName = value; }
	public String getAlias() { return keyName; }
	public String getAuthHost() { return authHost; }
	public void setAuthHost(String value) { authHost = value; }
	public int getAuthPort() { return authPort; }
	public void setAuthPort(int value) { authPort = value; }
	public void setSerial(String value) { serial = value; }

	public String getSubject() {
		X509Certificate c = x509();
		return c == null ? subject : c.getSubjectX500Principal().getName();
	}

	public String getName() { return getSubject(); }
	public String getAuthName() { return getSubject(); }
	public String getAuthUser() { return getSubject(); }

	/** The subject's common name. */
	public String getFriendlyName() {
		for (String part : getSubject().split(","))
			if (part.trim().startsWith("CN="))
				return part.trim().substring(3);
		return "";
	}

	public String getIssuer() {
		X509Certificate c = x509();
		return c == null ? "" : c.getIssuerX500Principal().getName();
	}

	public String getAuthPath() { return getIssuer(); }

	public String getSerial() {
		X509Certificate c = x509();
		return c == null ? serial : c.getSerialNumber().toString(16);
	}

	public String getAlgorithm() {
		X509Certificate c = x509();
		return c == null ? "" : c.getSigAlgName();
	}

	public String getFormat() {
		X509Certificate c = x509();
		return c == null ? "" : c.getType();
	}

	/** Whether the certificate is within its dates. */
	public boolean isValid() {
		X509Certificate c = x509();
		try {
			if (c != null)
				c.checkValidity();
			return c != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** The SHA-1 digest of the encoded certificate, in hex. */
	public String getThumbprint() { return digest("SHA-1"); }

	/** The SHA-256 digest of the encoded certificate, in hex. */
	public String getHash() { return digest("SHA-256"); }
}

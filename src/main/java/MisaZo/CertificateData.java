package MisaZo;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * A certificate as the TLS layer holds it: the server's, as the Base64 text
 * of its encoding that the certificate events carry; or a local identity
 * (alias, private key and chain) that the key manager presents.
 */
public class CertificateData {
	private final byte[] encoded;
	private final String alias;
	private final PrivateKey privateKey;
	private final Certificate[] chain;

	public CertificateData(byte[] encoded) {
		this(encoded, "", null, null);
	}

	public CertificateData(String alias, PrivateKey privateKey, Certificate[] chain) {
		this(new byte[0], alias, privateKey, chain);
	}

	private CertificateData(byte[] encoded, String alias, PrivateKey privateKey, Certificate[] chain) {
		this.encoded = encoded;
		this.alias = alias;
		this.privateKey = privateKey;
		this.chain = chain;
	}

	public String getAlias() {
		return alias;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public Certificate[] getCertificateChain() {
		return chain;
	}

	/** The key's algorithm as the key managers name key types: RSA, EC, DSA. */
	public String getPublicKeyAlgorithm() {
		return privateKey == null ? "" : privateKey.getAlgorithm();
	}
}

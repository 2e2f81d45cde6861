package MisaZo;

import java.security.PublicKey;
import java.util.Date;

// The certificate that a store found, with what it tells about it.
class CertificateResult
{
	byte[] encoded;
	String issuer;
	String subject;
	String serialNumber;
	Date notBefore;
	Date notAfter;
	int position;
	int version;
	PublicKey publicKey;
	String signatureAlgorithm;
	String alias;
	byte[] md5;
	byte[] sha1;
	boolean[] keyUsage;

	public void setEncoded(byte[] encoded) { this.encoded = encoded; }
	public void setIssuer(String issuer) { this.issuer = issuer; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public void setNotBefore(Date notBefore) { this.notBefore = notBefore; }
	public void setNotAfter(Date notAfter) { this.notAfter = notAfter; }
	public void setPosition(int position) { this.position = position; }
	public void setVersion(int version) { this.version = version; }
	public void setPublicKey(PublicKey publicKey) { this.publicKey = publicKey; }
	public void setSignatureAlgorithm(String signatureAlgorithm) { this.signatureAlgorithm = signatureAlgorithm; }
	public void setAlias(String alias) { this.alias = alias; }
	public void setMd5(byte[] md5) { this.md5 = md5; }
	public void setSha1(byte[] sha1) { this.sha1 = sha1; }
	public void setKeyUsage(boolean[] keyUsage) { this.keyUsage = keyUsage; }

	// The finished result, as the store keeps it.
	public CertificateResult build()
	{
		return this;
	}
}

package MisaZo;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The base of the certificate stores: the certificates they hold (CertificateEntry) and what is read from each.
 */
abstract class AbstractCertificateStore
{
	Vector certificates = new Vector();
	String selectedName = null;
	CertificateResult lastResult = null;

	public abstract CertificateResult findCertificate(String subject, byte[] hash);

	protected String getSubjectName(X509Certificate certificate) {
		return certificate.getSubjectX500Principal().getName();
	}

	protected String getSubject(X509Certificate certificate) {
		return certificate.getSubjectX500Principal().toString();
	}

	protected String getIssuer(X509Certificate certificate) {
		return certificate.getIssuerX500Principal().toString();
	}

	protected String getSerialNumber(X509Certificate certificate) {
		return certificate.getSerialNumber().toString(16);
	}

	protected Date getNotBefore(X509Certificate certificate) {
		return certificate.getNotBefore();
	}

	protected Date getNotAfter(X509Certificate certificate) {
		return certificate.getNotAfter();
	}

	protected int getVersion(X509Certificate certificate) {
		return certificate.getVersion();
	}

	protected PublicKey getPublicKey(X509Certificate certificate) {
		return certificate.getPublicKey();
	}

	protected String getSignatureAlgorithm(X509Certificate certificate) {
		return certificate.getSigAlgName();
	}

	protected boolean[] getKeyUsage(X509Certificate certificate) {
		return certificate.getKeyUsage();
	}

	protected byte[] encodeCertificate(X509Certificate certificate) {
		try {
			return certificate.getEncoded();
		} catch (Exception e) {
			throw new ErrorCodeException(e);
		}
	}

	protected static byte[] hash(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (Exception e) {
			throw new ErrorCodeException(e);
		}
	}

	// True when the name matches the pattern, where * stands for any characters and ? for one (case ignored).
	protected static boolean matchesPattern(String name, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (String part : pattern.split("((?<=[*?])|(?=[*?]))"))
			regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}
}

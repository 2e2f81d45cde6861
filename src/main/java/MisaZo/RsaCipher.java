package MisaZo;

import java.security.cert.Certificate;
import javax.crypto.Cipher;

/**
 * RSA encryption of a short input (a key) to the public key of a
 * certificate, with OAEP (SHA-1, MGF1) or PKCS #1 v1.5 padding.
 */
public class RsaCipher {
	private Certificate certificate;
	private boolean useOaep;
	private byte[] input;
	private byte[] output;

	public RsaCipher(Object owner, Object listener) {
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

	public void setUseOaep(boolean useOaep) {
		this.useOaep = useOaep;
	}

	public void setInput(byte[] input) {
		this.input = input;
	}

	public void encrypt() {
		try {
			Cipher cipher = Cipher.getInstance(useOaep ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
			output = cipher.doFinal(input);
		} catch (Exception e) {
			throw new CryptographicException(105, "RSA encryption failed: " + e.getMessage());
		}
	}

	public byte[] getOutput() {
		return output;
	}
}

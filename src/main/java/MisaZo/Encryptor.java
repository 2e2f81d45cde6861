package MisaZo;

import java.io.ByteArrayOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the text given to update() in CBC mode with a random IV and
 * writes it, IV first, as the Base64 text of a CipherValue through the
 * writer when finished. Algorithms by the names of TripleDesSpec: 3DES, DES,
 * AES128, AES192, AES256.
 */
public class Encryptor {
	private CipherSettingsBase writer;
	private Cipher cipher;
	private ByteArrayOutputStream data = new ByteArrayOutputStream();

	public void begin(CipherSettingsBase writer, SymmetricKey key, String algorithm) {
		this.writer = writer;
		String name = ByteUtils.matches(algorithm, "3DES") ? "DESede" : ByteUtils.matches(algorithm, "DES") ? "DES" : "AES";
		byte[] iv = RandomBytes.generate(name.equals("AES") ? 16 : 8);
		try {
			cipher = Cipher.getInstance(name + "/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), name), new IvParameterSpec(iv));
		} catch (Exception e) {
			throw new CryptographicException(104, "Cannot key " + algorithm + ": " + e.getMessage());
		}
		data.reset();
		data.write(iv, 0, iv.length);
	}

	public void update(String text) {
		byte[] out = cipher.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		if (out != null)
			data.write(out, 0, out.length);
	}

	public void finish() {
		try {
			byte[] out = cipher.doFinal();
			data.write(out, 0, out.length);
		} catch (Exception e) {
			throw new CryptographicException(105, "Cipher error: " + e.getMessage());
		}
		writer.writeText(0, StringUtil.toText(ByteEncoding.toBase64(data.toByteArray())));
	}
}

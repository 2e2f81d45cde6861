package MisaZo;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block transform whose block function is the JDK's cipher of the given name;
 * ciphers the JDK lacks (CAST5, Twofish) come from Bouncy Castle's provider.
 */
class JdkBlockTransform extends BlockCipherBase {
	private static Provider bouncyCastle;
	private Cipher cipher;

	JdkBlockTransform(String algorithm, byte[] key, byte[] iv, int mode, int padding, boolean decrypting) {
		this(algorithm, 8, key, iv, mode, padding, decrypting);
	}

	JdkBlockTransform(String algorithm, int blockBytes, byte[] key, byte[] iv, int mode, int padding, boolean decrypting) {
		super(iv, blockBytes, blockBytes, mode, padding);
		this.decrypting = decrypting;
		try {
			cipher = instance(algorithm + "/ECB/NoPadding");
			cipher.init(decrypting && mode != 3 && mode != 4 ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
					new SecretKeySpec(key, algorithm));
		} catch (Exception e) {
			throw new CryptographicException(104, "Cannot key " + algorithm + ": " + e.getMessage());
		}
	}

	private static Cipher instance(String transformation) throws Exception {
		try {
			return Cipher.getInstance(transformation);
		} catch (NoSuchAlgorithmException e) {
			synchronized (JdkBlockTransform.class) {
				if (bouncyCastle == null)
					bouncyCastle = (Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance();
			}
			return Cipher.getInstance(transformation, bouncyCastle);
		}
	}

	@Override
	protected void transformBlock() throws Exception {
		cipher.update(block, 0, block.length, block, 0);
	}
}

package MisaZo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block transform whose block function is the JDK's cipher of the given name.
 */
class JdkBlockTransform extends BlockCipherBase {
	private Cipher cipher;

	JdkBlockTransform(String algorithm, byte[] key, byte[] iv, int mode, int padding, boolean decrypting) {
		super(iv, 8, 8, mode, padding);
		this.decrypting = decrypting;
		try {
			cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(decrypting && mode != 3 && mode != 4 ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
					new SecretKeySpec(key, algorithm));
		} catch (Exception e) {
			throw new CryptographicException(104, "Cannot key " + algorithm + ": " + e.getMessage());
		}
	}

	@Override
	protected void transformBlock() throws Exception {
		cipher.update(block, 0, block.length, block, 0);
	}
}

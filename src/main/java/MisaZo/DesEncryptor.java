/*
 * Encrypts bytes with Triple DES in CBC mode with PKCS5 padding, using the caller's key and IV.
 */
package MisaZo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesEncryptor {
    public static byte[] encrypt(byte[] rgbPlainText, byte[] rgbKey, byte[] rgbIV) throws Exception {
        SecretKeySpec key = new SecretKeySpec(rgbKey, "DESede");
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(rgbIV));
        // Padding rounds the output up to the next multiple of 8 bytes. For example, 10 bytes give
        // 16, and 16 bytes give 24.
        return cipher.doFinal(rgbPlainText);
    }
}

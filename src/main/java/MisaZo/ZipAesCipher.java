package MisaZo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// The WinZip AES stream: AES in counter mode with a little-endian counter starting at 1.
// Each call encrypts (or decrypts) the data in place, continuing from the last whole block.
class ZipAesCipher
{
	Cipher aes;
	long counter = 0;

	public ZipAesCipher(byte[] key) throws Exception
	{
		aes = Cipher.getInstance("AES/ECB/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
	}

	public void encrypt(byte[] data) throws Exception
	{
		byte[] block = new byte[16];
		for (int i = 0; i < data.length; i += 16)
		{
			counter++;
			for (int n = 0; n < 8; n++)
				block[n] = (byte)(counter >>> (8 * n));
			byte[] stream = aes.doFinal(block);
			for (int n = 0; n < 16 && i + n < data.length; n++)
				data[i + n] ^= stream[n];
		}
	}
}

package MisaZo;

public class CipherBlockOps extends DesCore{
	// Encrypts one 8-byte block in place: encrypt with w1, decrypt with w2, encrypt with w3.
	static void encryptEde(byte[] data, int[] w1, int[] w2, int[] w3)
	{
		int[] buf = new int[2];

		for (int i = 0, j = 0; i < 2; i++)
		{
			buf[i] = (data[j++] & 0xff);
			buf[i] |= (data[j++] << 8 & 0xff00);
			buf[i] |= (data[j++] << 16 & 0xff0000);
			buf[i] |= (data[j++] << 24 & 0xff000000);
		}

		DesCore.encrypt(buf, w1);
		DesCore.decrypt(buf, w2);
		DesCore.encrypt(buf, w3);

		for (int i = 0, j = 0; i < 2; i++)
		{
			data[j++] = (byte)buf[i];
			data[j++] = (byte)(buf[i] >>> 8);
			data[j++] = (byte)(buf[i] >>> 16);
			data[j++] = (byte)(buf[i] >>> 24);
		}
	}
	
	// Decrypts one 8-byte block in place: decrypt with w3, encrypt with w2, decrypt with w1.
	static void decryptEde(byte[] data, int[] w1, int[] w2, int[] w3)
	{
		int[] buf = new int[2];

		for (int i = 0, j = 0; i < 2; i++)
		{
			buf[i] = (data[j++] & 0xff);
			buf[i] |= (data[j++] << 8 & 0xff00);
			buf[i] |= (data[j++] << 16 & 0xff0000);
			buf[i] |= (data[j++] << 24 & 0xff000000);
		}

		DesCore.decrypt(buf, w3);
		DesCore.encrypt(buf, w2);
		DesCore.decrypt(buf, w1);

		for (int i = 0, j = 0; i < 2; i++)
		{
			data[j++] = (byte)buf[i];
			data[j++] = (byte)(buf[i] >>> 8);
			data[j++] = (byte)(buf[i] >>> 16);
			data[j++] = (byte)(buf[i] >>> 24);
		}
	}
}

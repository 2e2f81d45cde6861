package MisaZo;

// A WinZip AES key strength: the AES key size in bits (128, 192 or 256) gives the key and salt lengths.
class AesKeyStrength
{
	int keyLength;
	int saltLength;

	public AesKeyStrength(int keySize)
	{
		keyLength = keySize / 8;
		saltLength = keySize / 16;
	}
}

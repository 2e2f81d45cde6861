package MisaZo;

// Derives the WinZip AES keys from a password: PBKDF2-HMAC-SHA1 over a fresh salt, 1000 iterations,
// giving the encryption key, the HMAC key and the 2-byte password verifier.
class AesKeyDeriver
{
	byte[] salt;
	byte[] encryptionKey;
	byte[] macKey;
	byte[] passwordVerifier;

	public void deriveKeys(byte[] password, AesKeyStrength strength) throws Exception
	{
		salt = newSalt(strength.saltLength);
		int keyLength = strength.keyLength;
		byte[] derived = new Pbkdf2KeyDerivation().deriveKey(CryptoUtils.getMac("HMACSHA1"), password, salt, 1000, (2 * keyLength + 2) * 8);
		encryptionKey = java.util.Arrays.copyOfRange(derived, 0, keyLength);
		macKey = java.util.Arrays.copyOfRange(derived, keyLength, 2 * keyLength);
		passwordVerifier = java.util.Arrays.copyOfRange(derived, 2 * keyLength, 2 * keyLength + 2);
	}

	protected byte[] newSalt(int length)
	{
		return RandomBytes.generate(length);
	}

	public byte[] getSalt() { return salt; }
	public byte[] getEncryptionKey() { return encryptionKey; }
	public byte[] getMacKey() { return macKey; }
	public byte[] getPasswordVerifier() { return passwordVerifier; }
}

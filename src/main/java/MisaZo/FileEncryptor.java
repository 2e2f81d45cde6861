package MisaZo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts or decrypts a stream, bytes or a file into a file (or into bytes,
 * getOutput, when no output file is set), with a key and IV given or derived
 * from a password as S3Client derives them for its decryptors.
 */
public class FileEncryptor {
	// by encryption mode: AES, Blowfish, CAST, DES, IDEA, RC2, RC4, TEA, 3DES, Twofish
	private static final int[] KEY_SIZES = { 32, 56, 16, 8, 16, 16, 128, 16, 24, 32 };
	private static final int[] IV_SIZES = { 16, 8, 8, 8, 8, 8, 0, 8, 8, 16 };
	// cipher mode 0-5 and padding 0-4 in the transforms' numbering, as S3Client maps them
	private static final int[] MODES = { 1, 2, 3, 4, 5, 3 };
	private static final int[] PADDINGS = { 2, 3, 1, 4, 5 };

	private InputStream inputStream;
	private byte[] inputBytes;
	private String inputFile = "";
	private String outputFile = "";
	private boolean overwrite;
	private int encryptionMode;
	private int encryptionAlgorithm;
	private int cipherMode;
	private int hashAlgorithm;
	private String password = "";
	private byte[] key = new byte[0];
	private byte[] iv = new byte[0];
	private byte[] output = new byte[0];

	public FileEncryptor(Object owner, Object listener) {
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setInputBytes(byte[] inputBytes) {
		this.inputBytes = inputBytes;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setEncryptionMode(int encryptionMode) {
		this.encryptionMode = encryptionMode;
	}

	public void setEncryptionAlgorithm(int encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public void setCipherMode(int cipherMode) {
		this.cipherMode = cipherMode;
	}

	public void setHashAlgorithm(int hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public byte[] getOutput() {
		return output;
	}

	public void encrypt() {
		run(false);
	}

	public void decrypt() {
		run(true);
	}

	private CryptoTransform transform(boolean decrypting) throws Exception {
		byte[] k = key, v = iv;
		if (password.length() > 0) {
			k = new byte[KEY_SIZES[encryptionMode]];
			v = new byte[IV_SIZES[encryptionMode]];
			KeyDerivation kdf = new KeyDerivation();
			kdf.setPassword(password);
			kdf.deriveKey(hashAlgorithm, k, v, false);
		}
		int m = MODES[cipherMode], p = PADDINGS[encryptionAlgorithm];
		switch (encryptionMode) {
		case 0:
			return decrypting ? new AesDecryptor(k, v, m, p) : new BlockDecryptStream(k, v, m, p);
		case 1:
			return new JdkBlockTransform("Blowfish", k, v, m, p, decrypting);
		case 2:
			return new JdkBlockTransform("CAST5", k, v, m, p, decrypting);
		case 3:
			return new JdkBlockTransform("DES", k, v, m, p, decrypting);
		case 4:
			return decrypting ? new IdeaCipherStream(k, v, m, p) : new IdeaEncryptor(k, v, m, p);
		case 5:
			return new JdkBlockTransform("RC2", k, v, m, p, decrypting);
		case 6:
			return new Rc4Transform(k);
		case 7:
			return new BlockCipherStream2(k, v, m, p, 64, decrypting ? 1 : 0);
		case 8:
			return new TripleDesTransform(k, v, m, p, decrypting);
		default:
			return new JdkBlockTransform("Twofish", 16, k, v, m, p, decrypting);
		}
	}

	private void run(boolean decrypting) {
		try {
			CryptoTransform t = transform(decrypting);
			if (outputFile.length() > 0 && !overwrite && new File(outputFile).exists())
				throw new CryptoException2(605, "The output file exists and Overwrite is set to False.");
			InputStream in = inputStream != null ? inputStream
					: inputBytes != null ? new ByteArrayInputStream(inputBytes) : new FileInputStream(inputFile);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputStream out = bytes;
			try {
				if (outputFile.length() > 0)
					out = new FileOutputStream(outputFile);
				byte[] buffer = new byte[65536];
				byte[] done = new byte[buffer.length + 64];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(done, 0, t.transformBlock(buffer, 0, n, done, 0));
				out.write(t.transformFinalBlock(new byte[0], 0, 0));
			} finally {
				out.close();
				if (in != inputStream)
					in.close();
			}
			output = bytes.toByteArray();
		} catch (CryptoException2 e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoException2(2801, "Error " + (decrypting ? "decrypting" : "encrypting") + " the object: " + e.getMessage());
		}
	}
}

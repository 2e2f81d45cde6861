package MisaZo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the hash algorithms, shaped like .NET's HashAlgorithm: subclasses supply
 * update/digest/reset, callers use transformBlock/transformFinalBlock or computeHash.
 * Made by name (with an optional key) it hands the work to the JDK's MessageDigest,
 * keyed as HMAC when a key is given.
 */
public class HashAlgorithm {
	protected int hashSize;
	protected byte[] hashValue;

	private MessageDigest md;
	private byte[] key;

	protected HashAlgorithm() {
	}

	/**
	 * @param name the digest name ("MD5", "SHA1", "SHA256" ...).
	 * @param key the HMAC key, or null for an unkeyed digest.
	 */
	public HashAlgorithm(String name, byte[] key) {
		String jdkName = name.toUpperCase();
		if (jdkName.equals("SHA")) {
			jdkName = "SHA-1";
		} else if (jdkName.matches("SHA\\d+")) {
			jdkName = "SHA-" + jdkName.substring(3);
		}
		try {
			md = MessageDigest.getInstance(jdkName);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptographicException(601, "Unknown hash algorithm: " + name);
		}
		hashSize = md.getDigestLength() * 8;
		setKey(key);
	}

	/**
	 * Returns the algorithm of the given name: the SHA-1 written here, else one made by name.
	 */
	public static HashAlgorithm create(String name) {
		String n = name.toUpperCase().replace("-", "");
		if (n.equals("SHA1") || n.equals("SHA")) {
			return new Sha1Digest3();
		}
		return new HashAlgorithm(name, null);
	}

	/**
	 * Sets the HMAC key (null for an unkeyed digest) and starts over.
	 */
	public void setKey(byte[] key) {
		this.key = key == null ? null : Hmac.prepareKey(md, key);
		initialize();
	}

	public int getHashSize() {
		return hashSize;
	}

	public void initialize() {
		reset();
	}

	public void reset() {
		if (md != null) {
			md.reset();
			if (key != null) {
				md.update(Hmac.pad(key, 0x36));
			}
		}
	}

	protected void update(byte[] data, int offset, int length) {
		md.update(data, offset, length);
	}

	protected byte[] digest() {
		hashValue = md.digest();
		if (key != null) {
			md.update(Hmac.pad(key, 0x5c));
			hashValue = md.digest(hashValue);
		}
		return hashValue;
	}

	/**
	 * Hashes a block; copies it to the output buffer when one is given.
	 */
	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) {
		update(input, offset, length);
		if (output != null && (output != input || outputOffset != offset)) {
			System.arraycopy(input, offset, output, outputOffset, length);
		}
		return length;
	}

	/**
	 * Hashes the last block and finishes the hash (hashValue); returns a copy of the block.
	 */
	public byte[] transformFinalBlock(byte[] input, int offset, int length) {
		update(input, offset, length);
		hashValue = digest();
		initialize();
		byte[] copy = new byte[length];
		System.arraycopy(input, offset, copy, 0, length);
		return copy;
	}

	public byte[] computeHash(byte[] data) {
		return computeHash(data, 0, data.length);
	}

	public byte[] computeHash(byte[] data, int offset, int length) {
		transformFinalBlock(data, offset, length);
		return hashValue;
	}
}

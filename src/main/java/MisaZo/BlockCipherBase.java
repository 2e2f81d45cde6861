package MisaZo;

import java.util.Arrays;

/**
 * Base of the block cipher transforms: holds the modes (1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS) and
 * the paddings (1 None, 2 PKCS7, 3 Zeros, 4 ANSIX923, 5 ISO10126), in .NET's numbering.
 * Subclasses run the cipher on <code>block</code> in place in transformBlock(); a decryptor sets
 * decrypting, and its block function still encrypts in OFB and CFB.
 * CTS is CBC with ciphertext stealing, the last two blocks swapped (as the JDK's CTS).
 */
public abstract class BlockCipherBase implements CryptoTransform {
	protected byte[] block;
	protected int mode;
	protected int padding;
	protected boolean decrypting;
	// set by the transforms once keyed; nothing here reads them
	protected boolean keySet, ivSet, keyInitialized, modeInitialized, keyLoaded, initialized, active,
			extended, hasIv, hasPadding, canTransformMultipleBlocks, canReuseTransform;

	private int blockBytes;
	private int unit;
	private byte[] iv;
	private byte[] chain;
	private byte[] pending = new byte[0];

	protected BlockCipherBase(byte[] iv, int blockBytes, int feedbackBytes, int mode, int padding) {
		this.blockBytes = blockBytes;
		this.unit = mode == 3 || mode == 4 ? feedbackBytes : blockBytes;
		this.mode = mode;
		this.padding = padding;
		block = new byte[blockBytes];
		this.iv = Arrays.copyOf(iv == null ? new byte[0] : iv, blockBytes);
		chain = this.iv.clone();
	}

	/**
	 * Runs the cipher on <code>block</code>.
	 */
	protected abstract void transformBlock() throws Exception;

	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) {
		append(input, offset, length);
		int keep = mode == 5 ? 2 * blockBytes : decrypting && padding != 1 && padding != 3 ? unit : 0;
		int count = Math.max(0, pending.length - keep) / unit * unit;
		process(pending, 0, count, output, outputOffset);
		pending = Arrays.copyOfRange(pending, count, pending.length);
		return count;
	}

	public byte[] transformFinalBlock(byte[] input, int offset, int length) {
		append(input, offset, length);
		byte[] data = decrypting || mode == 5 ? pending : pad(pending);
		byte[] out = new byte[data.length];
		if (mode == 5) {
			stealCiphertext(data, out);
		} else {
			if (mode <= 2 && data.length % blockBytes != 0) {
				throw new CryptographicException(102, "The input data is not a complete block.");
			}
			process(data, 0, data.length, out, 0);
			if (decrypting) {
				out = unpad(out);
			}
		}
		pending = new byte[0];
		chain = iv.clone();
		return out;
	}

	private void append(byte[] input, int offset, int length) {
		byte[] joined = Arrays.copyOf(pending, pending.length + length);
		System.arraycopy(input, offset, joined, pending.length, length);
		pending = joined;
	}

	private void run() {
		try {
			transformBlock();
		} catch (CryptographicException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptographicException(105, "Cipher error: " + e.getMessage());
		}
	}

	/**
	 * Runs the mode over whole units (a partial last segment in OFB and CFB).
	 */
	private void process(byte[] data, int offset, int length, byte[] out, int outOffset) {
		for (int i = 0; i < length; i += unit) {
			int n = Math.min(unit, length - i);
			byte[] in = Arrays.copyOfRange(data, offset + i, offset + i + n);
			if (mode == 3 || mode == 4) {
				System.arraycopy(chain, 0, block, 0, blockBytes);
				run();
				for (int j = 0; j < n; j++) {
					out[outOffset + i + j] = (byte) (in[j] ^ block[j]);
				}
				byte[] fed = mode == 3 ? block : decrypting ? in : Arrays.copyOfRange(out, outOffset + i, outOffset + i + n);
				System.arraycopy(chain, n, chain, 0, blockBytes - n);
				System.arraycopy(fed, 0, chain, blockBytes - n, n);
			} else {
				cbc(in, out, outOffset + i);
			}
		}
	}

	// one block of ECB (mode 2) or CBC
	private void cbc(byte[] in, byte[] out, int outOffset) {
		System.arraycopy(in, 0, block, 0, blockBytes);
		if (mode != 2 && !decrypting) {
			xor(block, chain, blockBytes);
		}
		run();
		if (mode != 2) {
			if (decrypting) {
				xor(block, chain, blockBytes);
			}
			System.arraycopy(decrypting ? in : block, 0, chain, 0, blockBytes);
		}
		System.arraycopy(block, 0, out, outOffset, blockBytes);
	}

	private void stealCiphertext(byte[] data, byte[] out) {
		if (data.length < blockBytes) {
			throw new CryptographicException(102, "The input data is shorter than a block.");
		}
		int tail = data.length - (data.length - 1) / blockBytes * blockBytes;
		int start = data.length == blockBytes ? data.length : data.length - tail - blockBytes;
		for (int i = 0; i < start; i += blockBytes) {
			cbc(Arrays.copyOfRange(data, i, i + blockBytes), out, i);
		}
		if (start == data.length) {
			return;
		}
		byte[] first = Arrays.copyOfRange(data, start, start + blockBytes);
		byte[] last = Arrays.copyOfRange(data, start + blockBytes, data.length);
		if (!decrypting) {
			System.arraycopy(first, 0, block, 0, blockBytes);
			xor(block, chain, blockBytes);
			run();
			byte[] stolen = block.clone();
			System.arraycopy(stolen, 0, block, 0, blockBytes);
			xor(block, last, tail);
			run();
			System.arraycopy(block, 0, out, start, blockBytes);
			System.arraycopy(stolen, 0, out, start + blockBytes, tail);
		} else {
			System.arraycopy(first, 0, block, 0, blockBytes);
			run();
			byte[] stolen = block.clone();
			System.arraycopy(last, 0, stolen, 0, tail);
			xor(block, last, tail);
			System.arraycopy(block, 0, out, start + blockBytes, tail);
			System.arraycopy(stolen, 0, block, 0, blockBytes);
			run();
			xor(block, chain, blockBytes);
			System.arraycopy(block, 0, out, start, blockBytes);
		}
	}

	private byte[] pad(byte[] data) {
		int count = unit - data.length % unit;
		if (padding == 1 || (padding == 3 && count == unit)) {
			return data;
		}
		byte[] padded = Arrays.copyOf(data, data.length + count);
		if (padding == 2) {
			Arrays.fill(padded, data.length, padded.length, (byte) count);
		} else if (padding == 5) {
			System.arraycopy(RandomBytes.generate(count), 0, padded, data.length, count);
		}
		if (padding != 3) {
			padded[padded.length - 1] = (byte) count;
		}
		return padded;
	}

	private byte[] unpad(byte[] data) {
		if (padding == 1 || padding == 3) {
			return data;
		}
		int count = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
		boolean valid = count > 0 && count <= unit && count <= data.length;
		for (int i = data.length - count; valid && padding != 5 && i < data.length - 1; i++) {
			valid = data[i] == (padding == 2 ? (byte) count : 0);
		}
		if (!valid) {
			throw new CryptographicException(103, "Padding is invalid and cannot be removed.");
		}
		return Arrays.copyOf(data, data.length - count);
	}

	private static void xor(byte[] target, byte[] source, int length) {
		for (int i = 0; i < length; i++) {
			target[i] ^= source[i];
		}
	}
}

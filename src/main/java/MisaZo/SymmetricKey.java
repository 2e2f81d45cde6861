package MisaZo;

/**
 * The bytes of a symmetric key.
 */
public class SymmetricKey {
	private byte[] bytes = new byte[0];

	public void load(byte[] data) {
		bytes = data.clone();
	}

	public void setBytes(byte[] data, int length) {
		bytes = java.util.Arrays.copyOf(data, length);
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int size() {
		return bytes.length;
	}

	public void clear() {
		bytes = new byte[0];
	}
}

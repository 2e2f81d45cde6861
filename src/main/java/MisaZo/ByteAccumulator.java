package MisaZo;

import java.util.Arrays;

/**
 * A growing byte buffer that can drop bytes from its front.
 */
class ByteAccumulator {
	private byte[] data = new byte[256];
	private int size;

	void append(byte b) {
		append(new byte[] {b}, 1);
	}

	void append(byte[] bytes, int length) {
		if (size + length > data.length) {
			data = Arrays.copyOf(data, Math.max(2 * data.length, size + length));
		}
		System.arraycopy(bytes, 0, data, size, length);
		size += length;
	}

	/**
	 * The buffer itself: its first size() bytes are the content.
	 */
	byte[] bytes() {
		return data;
	}

	int size() {
		return size;
	}

	void remove(int count) {
		System.arraycopy(data, count, data, 0, size - count);
		size -= count;
	}

	void clear() {
		size = 0;
	}
}

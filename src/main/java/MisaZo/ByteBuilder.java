package MisaZo;

import java.util.Arrays;

/** A ByteAccumulator that also takes text and numbers, one byte a character, and reads back as text. */
class ByteBuilder extends ByteAccumulator {
	int length() {
		return size();
	}

	void append(String s) {
		byte[] b = StringUtil.toBytes(s);
		append(b, b.length);
	}

	void append(int i) {
		append(String.valueOf(i));
	}

	String asString() {
		return StringUtil.fromBytes(Arrays.copyOf(bytes(), size()));
	}
}

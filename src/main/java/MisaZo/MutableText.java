package MisaZo;

/**
 * A mutable string. Bytes are kept one character each (ISO-8859-1), so
 * binary data such as digests can pass through it unchanged.
 */
public class MutableText {
	private StringBuilder text = new StringBuilder();

	public int setText(String s) {
		text.setLength(0);
		if (s != null)
			text.append(s);
		return 0;
	}

	public int setText(String s, int length) {
		return setText(s == null ? null : s.substring(0, Math.min(length, s.length())));
	}

	public int set(String s) {
		return setText(s);
	}

	public int set(String s, int length) {
		return setText(s, length);
	}

	public int set(byte[] data) {
		return setBytes(data);
	}

	public int setBytes(byte[] data) {
		return setText(data == null ? null : StringUtil.toText(data, "ISO-8859-1"));
	}

	public int setRawBytes(byte[] data, int length) {
		return setText(data == null ? null : StringUtil.toText(data, "ISO-8859-1"), length);
	}

	public String getText() {
		return text.toString();
	}

	public String get() {
		return getText();
	}

	public String getValue() {
		return getText();
	}

	public byte[] getBytes() {
		return StringUtil.toBytes(getText());
	}

	public byte[] toBytes() {
		return getBytes();
	}

	public int length() {
		return text.length();
	}

	public void clear() {
		text.setLength(0);
	}

	public void append(String s) {
		if (s != null)
			text.append(s);
	}

	public void append(char c) {
		text.append(c);
	}

	public void append(int i) {
		text.append(i);
	}

	public void appendInt(int i) {
		text.append(i);
	}

	public void append(MutableText s) {
		text.append(s.text);
	}

	/**
	 * Appends s percent-encoded (UTF-8), keeping the printable characters
	 * whose entry (character - 32) in keep is true.
	 */
	public void appendEncoded(String s, boolean[] keep) {
		byte[] data = s == null ? new byte[0] : s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		for (byte b : data) {
			int c = b & 0xFF;
			if (c >= 32 && c < 32 + keep.length && keep[c - 32])
				text.append((char) c);
			else
				text.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
		}
	}

	public boolean equalsText(String s) {
		return getText().equals(s == null ? "" : s);
	}

	public boolean isEqual(String s) {
		return equalsText(s);
	}

	public boolean matches(String s) {
		return equalsText(s);
	}

	public boolean isEqualTo(String s) {
		return equalsText(s);
	}

	public boolean startsWith(String s) {
		return getText().startsWith(s);
	}

	public boolean endsWith(String s) {
		return getText().endsWith(s);
	}

	public boolean contains(String s) {
		return text.indexOf(s) >= 0;
	}

	public int indexOf(String s) {
		return text.indexOf(s);
	}

	public int indexOf(String s, int from) {
		return text.indexOf(s, from);
	}

	public int findChar(char c) {
		return text.indexOf(String.valueOf(c));
	}

	/** Keeps the characters from start up to (not including) end. */
	public void keepRange(int start, int end) {
		setText(text.substring(start, end));
	}

	/** Keeps the first length characters. */
	public void setLength(int length) {
		keepRange(0, length);
	}

	public void removeFirst(int count) {
		text.delete(0, Math.min(count, text.length()));
	}

	public void dropFirst(int count) {
		removeFirst(count);
	}

	public void removeLeading(int count) {
		removeFirst(count);
	}

	public void toLowerCase() {
		setText(getText().toLowerCase());
	}

	public int trim() {
		return setText(getText().trim());
	}

	public void strip() {
		trim();
	}

	/** Removes c from both ends. */
	public void trimChar(char c) {
		int start = 0, end = text.length();
		while (start < end && text.charAt(start) == c)
			start++;
		while (end > start && text.charAt(end - 1) == c)
			end--;
		keepRange(start, end);
	}

	public String toString() {
		return getText();
	}

	/*
	 * the members S3Client calls
	 */

	public void append(long l) {
		text.append(l);
	}

	/** Appends the first length bytes of data, one character a byte. */
	public void append(byte[] data, int length) {
		text.append(StringUtil.toText(java.util.Arrays.copyOf(data, length)));
	}

	/** Appends the first length characters of s. */
	public void append(String s, int length) {
		text.append(s, 0, length);
	}

	/** Appends s percent-encoded (UTF-8), keeping A-Z, a-z, 0-9, '-', '.', '_', '~' and '/'. */
	public void appendEncoded(String s) {
		appendEncoded(s, URI_PATH);
	}

	private static final boolean[] URI_PATH = new boolean[95];
	static {
		for (char c = 32; c < 127; c++)
			URI_PATH[c - 32] = Character.isLetterOrDigit(c) || "-._~/".indexOf(c) >= 0;
	}

	/** Percent-encodes the text as appendEncoded does. */
	public void encode() {
		String s = getText();
		clear();
		appendEncoded(s);
	}

	/** Sets the text to the Base64 of the first length bytes of data. */
	public int setEncoded(byte[] data, int length) {
		return setBytes(ByteEncoding.toBase64(java.util.Arrays.copyOf(data, length)));
	}

	public char charAt(int index) {
		return text.charAt(index);
	}

	public int indexOf(char c) {
		return findChar(c);
	}

	public void copyFrom(MutableText other) {
		setText(other.getText());
	}

	/** Keeps the characters from start to the end. */
	public void keepFrom(int start) {
		keepRange(start, text.length());
	}

	public String substringFrom(int start) {
		return text.substring(start);
	}

	/** Keeps the first length characters. */
	public void truncate(int length) {
		text.setLength(length);
	}

	public int toInt() {
		return NumberParser.parseInt(getText());
	}

	public long getLong() {
		return NumberParser.parseLong(getText());
	}

	/*
	 * the names the SNS, SES and EC2 clients call (and getValue, setLength, indexOf(char), toInt)
	 */

	public int setValue(String s) {
		return setText(s);
	}

	public int setValue(String s, int length) {
		return setText(s, length);
	}

	public String getBuffer() {
		return getText();
	}

	public boolean equalsValue(String s) {
		return equalsText(s);
	}
}

package MisaZo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import org.junit.Test;

public class AesZipOutputStreamTest {
	static int le16(byte[] b, int i) {
		return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
	}

	// aes.zip was made by 7-Zip (7z a -tzip -mem=AES256 -mm=Copy -pSecret aes.zip plain.txt): one stored AES-256 entry.
	@Test
	public void entryEncryptsAs7ZipEncryptsIt() throws Exception {
		byte[] zip = new byte[276];
		new DataInputStream(getClass().getResourceAsStream("aes.zip")).readFully(zip);
		int start = 30 + le16(zip, 26) + le16(zip, 28);
		final byte[] entry = Arrays.copyOfRange(zip, start, start + le16(zip, 18));
		byte[] plain = "WinZip AES test data for the Northwind driver: not a multiple of sixteen.\n".getBytes("US-ASCII");

		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		ZipOutput sink = new ZipOutput() {
			public void writeBytes(byte[] data, int offset, int length) {
				written.write(data, offset, length);
			}

			public void flush() {
			}
		};
		AesKeyDeriver sameSalt = new AesKeyDeriver() {
			@Override
			protected byte[] newSalt(int length) {
				return Arrays.copyOf(entry, length);
			}
		};
		AesZipOutputStream aes = new AesZipOutputStream(sink, 256, "Secret".getBytes("US-ASCII"), sameSalt);
		aes.writeBytes(plain, 0, 5);
		aes.writeBytes(plain, 5, 40);
		aes.writeBytes(plain, 45, plain.length - 45);
		aes.finish();
		assertArrayEquals(entry, written.toByteArray());
		assertEquals(entry.length, aes.getBytesWritten());
	}
}

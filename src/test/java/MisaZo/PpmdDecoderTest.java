package MisaZo;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;
import org.junit.Test;

public class PpmdDecoderTest {
	static int le32(byte[] b, int i) {
		return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
	}

	// ppmd.zip was made by 7-Zip (7z a -tzip -mm=PPMd -mx=9 -mmem=1m -mo=8) from 160000 bytes of Java source:
	// order 8, 1 MB, restore method cut-off, so the model fills up and is cut back while decoding.
	@Test
	public void decodesAZipEntryMadeBy7Zip() throws Exception {
		byte[] zip = new byte[19729];
		new DataInputStream(getClass().getResourceAsStream("ppmd.zip")).readFully(zip);
		assertEquals(98, zip[8]);
		int start = 30 + (le32(zip, 26) & 0xffff) + (le32(zip, 28) & 0xffff);
		byte[] data = Arrays.copyOfRange(zip, start, start + le32(zip, 18));
		ByteBuffer out = ByteBuffer.allocate(le32(zip, 22));
		new PpmdDecoder(64 << 20).decode(new BitBuffer(data), out);
		assertEquals(160000, out.position());
		CRC32 crc = new CRC32();
		crc.update(out.array());
		assertEquals(le32(zip, 14), (int) crc.getValue());

		try {
			new PpmdDecoder(64 << 20).decode(new BitBuffer(new byte[] {0, 0, 0, 0, 0, 0}), ByteBuffer.allocate(1));
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(0x65, e.getErrorCode());
		}
	}
}

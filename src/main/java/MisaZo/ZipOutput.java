package MisaZo;

import java.io.IOException;

// Where a zip entry's (encrypted) bytes go.
interface ZipOutput
{
	void writeBytes(byte[] data, int offset, int length) throws IOException;

	void flush() throws IOException;
}

package MisaZo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the data through a decrypting transform to another stream. flush()
 * finishes the cipher (the last block and its padding) once data has come:
 * the writer flushes at the end and need not close it (nothing comes when
 * the request fails).
 */
public class DecryptingOutputStream extends OutputStream {
	private final OutputStream out;
	private final CryptoTransform transform;
	private boolean started;
	private boolean finished;

	public DecryptingOutputStream(OutputStream out, CryptoTransform transform) {
		this.out = out;
		this.transform = transform;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		started = true;
		byte[] plain = new byte[len + 64];
		out.write(plain, 0, transform.transformBlock(b, off, len, plain, 0));
	}

	@Override
	public void flush() throws IOException {
		if (started && !finished) {
			finished = true;
			out.write(transform.transformFinalBlock(new byte[0], 0, 0));
		}
		out.flush();
	}

	@Override
	public void close() throws IOException {
		flush();
		out.close();
	}
}

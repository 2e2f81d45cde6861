package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads an input stream in buffers (StreamHandler): readStream keeps what it reads in data. */
public class StreamProcessor {
	protected InputStream input;
	protected ProcessorFactory factory;
	protected byte[] data = new byte[0];

	public StreamProcessor(InputStream input, ProcessorFactory factory, int numBufferFuncs, int numAddlBuffers, boolean useFormatter) {
		this.input = input;
		this.factory = factory;
	}

	protected void readStream() throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = input.read(buffer)) > 0;)
			all.write(buffer, 0, n);
		data = all.toByteArray();
	}
}

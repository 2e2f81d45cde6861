package MisaZo;

import java.io.IOException;

/** Takes the chunks of a ChunkedOutputStream; the buffer is reused after send returns. */
interface ChunkSink {
	void send(ByteBuilder chunk) throws IOException;
}

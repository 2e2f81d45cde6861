package MisaZo;

import java.nio.charset.Charset;

/**
 * Text to bytes for SocketServer's sends.
 */
class R {
	static byte[] toBytes(String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}
}

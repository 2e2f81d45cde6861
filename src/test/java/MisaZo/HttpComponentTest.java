package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

/** HttpComponent's own socket layer: a redirect sends the body again; a proxy's refused tunnel is closed. */
public class HttpComponentTest {
	/** Answers one connection per reply, each with its reply; requests holds each request's line and body. */
	private static int serve(final List<String> requests, final String... replies) throws Exception {
		final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				for (String reply : replies)
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
						String request = in.readLine();
						int length = 0;
						for (String line; (line = in.readLine()).length() > 0;)
							if (line.toLowerCase().startsWith("content-length:"))
								length = Integer.parseInt(line.substring(15).trim());
						char[] body = new char[length];
						for (int done = 0; done < length;)
							done += in.read(body, done, length - done);
						requests.add(request + "|" + new String(body));
						s.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
					}
				server.close();
			} catch (Exception e) {
				requests.add(e.toString());
			}
		}).start();
		return server.getLocalPort();
	}

	@Test
	public void aRedirectedPutSendsItsStreamBodyAgain() throws Exception {
		List<String> requests = new Vector<String>();
		int port = serve(requests, "HTTP/1.1 307 Temporary Redirect\r\nLocation: /b\r\nContent-Length: 0\r\n\r\n",
				"HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n");
		HttpComponent http = new HttpComponent(null, null);
		http.setTimeout(5);
		http.setInputStream(new ByteArrayInputStream("abc".getBytes(StandardCharsets.US_ASCII)));
		http.put("http://127.0.0.1:" + port + "/a");
		assertEquals("[PUT /a HTTP/1.1|abc, PUT /b HTTP/1.1|abc]", requests.toString());
	}

	@Test
	public void aRefusedTunnelClosesItsConnection() throws Exception {
		List<String> requests = new Vector<String>();
		int port = serve(requests, "HTTP/1.1 407 Proxy Authentication Required\r\nContent-Length: 0\r\n\r\n");
		HttpComponent http = new HttpComponent(null, null);
		http.setTimeout(5);
		http.enableProxy();
		http.setProxyServer("127.0.0.1");
		http.setProxyPort(port);
		try {
			http.get("https://127.0.0.1:1/");
			fail();
		} catch (CryptoException2 e) {
			assertEquals(407, e.getErrorCode());
		}
		assertFalse(http.isConnected());
	}
}

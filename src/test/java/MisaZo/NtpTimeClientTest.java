package MisaZo;

import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * NtpTimeClient against chrony (SNTP; it does not touch the clock) and xinetd's internal TIME
 * service (over TCP on one port, over UDP only on another), each on a free 127.0.0.1 port.
 */
public class NtpTimeClientTest {
	static List<Process> peers = new ArrayList<Process>();
	static int sntpPort, timeTcpPort, timeUdpPort;

	static int freePort(boolean udp) throws Exception {
		if (udp) {
			DatagramSocket s = new DatagramSocket(0);
			int port = s.getLocalPort();
			s.close();
			return port;
		}
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	static void peer(File dir, String config, String text, String... command) throws Exception {
		Files.write(new File(dir, config).toPath(), text.getBytes("UTF-8"));
		peers.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, config + ".log")).start());
	}

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("ntp").toFile();
		sntpPort = freePort(true);
		peer(dir, "chrony.conf", "port " + sntpPort + "\nbindaddress 127.0.0.1\nallow 127.0.0.1\nlocal stratum 10\ncmdport 0\npidfile "
				+ dir + "/chronyd.pid\n", "chronyd", "-x", "-d", "-f", dir + "/chrony.conf");
		timeTcpPort = freePort(false);
		timeUdpPort = freePort(true);
		String service = "service time\n{\n\ttype = INTERNAL UNLISTED\n\tuser = root\n\tbind = 127.0.0.1\n";
		peer(dir, "xinetd.conf", "defaults\n{\n}\n" + service + "\tid = time-stream\n\tsocket_type = stream\n\tprotocol = tcp\n\twait = no\n\tport = "
				+ timeTcpPort + "\n}\n" + service + "\tid = time-dgram\n\tsocket_type = dgram\n\tprotocol = udp\n\twait = yes\n\tport = " + timeUdpPort
				+ "\n}\n", "xinetd", "-dontfork", "-pidfile", dir + "/xinetd.pid", "-f", dir + "/xinetd.conf");
		// both answer an SNTP request once they are up
		byte[] request = new byte[48];
		request[0] = 0x23;
		for (int port : new int[] { sntpPort, timeUdpPort }) {
			DatagramSocket probe = new DatagramSocket();
			probe.setSoTimeout(200);
			for (int i = 0;; i++)
				try {
					probe.send(new DatagramPacket(request, 48, new InetSocketAddress("127.0.0.1", port)));
					probe.receive(new DatagramPacket(new byte[512], 512));
					break;
				} catch (java.io.IOException e) {
					if (i == 100)
						throw e;
				}
			probe.close();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		for (Process p : peers) {
			p.destroy();
			p.waitFor();
		}
	}

	// the time the client reports, in milliseconds
	static long time(int mode, int port) throws Exception {
		final String[] result = new String[1];
		NtpTimeClient client = new NtpTimeClient(new NtpListener() {
			public void onEvent(int status, String message) {
				assertEquals(0, status);
				result[0] = message;
			}
		});
		client.setServer("127.0.0.1");
		client.setMode(mode);
		client.setPort(port);
		client.setTimeout(5);
		client.request();
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").parse(result[0]).getTime();
	}

	@Test
	public void timeFromEachProtocol() throws Exception {
		assertEquals(System.currentTimeMillis(), time(NtpTimeClient.SOURCE_SNTP, sntpPort), 3000);
		assertEquals(System.currentTimeMillis(), time(NtpTimeClient.SOURCE_TIME, timeTcpPort), 3000);
		// no TCP service there: the TIME request goes over UDP
		assertEquals(System.currentTimeMillis(), time(NtpTimeClient.SOURCE_TIME, timeUdpPort), 3000);
	}

	@Test
	public void aCancelledRequestLeavesTheOpenedClientUsable() throws Exception {
		final NtpTimeClient client = new NtpTimeClient();
		client.setServer("127.0.0.1");
		client.setMode(NtpTimeClient.SOURCE_SNTP);
		client.setPort(freePort(true));
		client.setTimeout(5);
		client.open();
		Thread canceller = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 500 && !client.isActive(); i++)
						Thread.sleep(10);
					Thread.sleep(200); // the request is waiting for the silent port's answer
				} catch (InterruptedException e) {
				}
				client.cancel();
			}
		};
		canceller.start();
		try {
			client.request();
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(302, e.getErrorCode());
		}
		canceller.join();
		client.setPort(sntpPort);
		client.request();
		client.close();
	}

	@Test
	public void noServerTimesOut() throws Exception {
		NtpTimeClient client = new NtpTimeClient();
		assertEquals("time.nist.gov", client.getServer());
		client.setServer("127.0.0.1");
		client.setMode(NtpTimeClient.SOURCE_SNTP);
		client.setPort(freePort(true));
		client.setTimeout(1);
		try {
			client.request();
			fail();
		} catch (ErrorCodeException e) {
			assertEquals(301, e.getErrorCode());
		}
	}
}

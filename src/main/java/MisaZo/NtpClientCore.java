package MisaZo;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * NtpTimeClient's core: asks a time server for the time, in mode 0 with the TIME
 * protocol (RFC 868: over TCP, or over UDP when the server refuses the TCP
 * connection) and in mode 1 with SNTP (RFC 4330, over UDP). The time, corrected
 * by half the round trip for SNTP, goes to the callback as status 0 and the local
 * date and time ("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"); a failure raises an
 * ErrorCodeException (301 when the server does not answer within the timeout).
 */
public class NtpClientCore {
	// seconds from 1900 (the protocols' epoch) to 1970
	private static final long EPOCH_OFFSET = 2208988800L;

	/** Set by NtpTimeClient while it applies its defaults. */
	public boolean initializing;
	private final NtpCallback callback;
	private boolean tracing;
	private int mode;
	private int timeout = 60;
	private String server = "";
	private int port;
	private String localAddress = "";
	private int retries;
	private DatagramSocket datagrams;
	private volatile java.io.Closeable current;
	private volatile boolean active;
	private volatile boolean cancelled;

	public NtpClientCore(NtpCallback callback, Object owner) {
		this.callback = callback;
	}

	public void setTracing(boolean tracing) {
		this.tracing = tracing;
	}

	public int getMode() {
		return mode;
	}

	/** 0: TIME, 1: SNTP. */
	public void setMode(int mode) {
		if (mode != 0 && mode != 1)
			throw new ErrorCodeException(222, "Invalid value for Mode: " + mode + ".");
		this.mode = mode;
	}

	/** The seconds to wait for the server (0: no limit). */
	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server == null ? "" : server;
	}

	/** The server's port; 0 (the default) gives the mode's, 37 for TIME and 123 for SNTP. */
	public int getPort() {
		return port != 0 ? port : mode == 0 ? 37 : 123;
	}

	public void setPort(int port) {
		if (port < 0 || port > 65535)
			throw new ErrorCodeException(222, "Invalid port: " + port + ".");
		this.port = port;
	}

	public String getLocalAddress() {
		return localAddress;
	}

	/** The local interface requests are sent from ("": any). */
	public void setLocalAddress(String address) {
		localAddress = address == null ? "" : address;
	}

	public int getRetries() {
		return retries;
	}

	public boolean isActive() {
		return active;
	}

	public String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "";
		}
	}

	/** The name of the host the client runs on. */
	public String getHostName() {
		return getLocalHostName();
	}

	public String lookupAddress(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (IOException e) {
			throw new ErrorCodeException(151, "Cannot resolve " + host + ": " + e);
		}
	}

	/** Opens the UDP socket requests are sent from; request() opens one for itself otherwise. */
	public void open() {
		if (datagrams == null)
			try {
				datagrams = new DatagramSocket(new InetSocketAddress(local(), 0));
			} catch (IOException e) {
				throw new ErrorCodeException(151, e.toString());
			}
	}

	public void close() {
		if (datagrams != null)
			datagrams.close();
		datagrams = null;
	}

	public void dispose() {
		cancel();
		close();
	}

	/** Stops a request under way: it fails with error 302. */
	public void cancel() {
		java.io.Closeable c = current;
		if (c != null) {
			cancelled = true;
			if (c == datagrams)
				datagrams = null; // the opened socket is closed now: later requests open their own
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** Asks the server for the time and reports it to the callback. */
	public void request() {
		if (server.length() == 0)
			throw new ErrorCodeException(222, "No time server is set.");
		active = true;
		cancelled = false;
		try {
			InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(server), getPort());
			long millis;
			if (mode == 1)
				millis = sntp(address);
			else
				try {
					millis = timeOverTcp(address);
				} catch (ConnectException e) {
					millis = timeOverUdp(address);
				}
			callback.notifyListener(0, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(millis)));
		} catch (SocketTimeoutException e) {
			throw new ErrorCodeException(301, "Timeout: " + server + ":" + getPort() + " did not answer within " + timeout + " seconds.");
		} catch (IOException e) {
			if (cancelled)
				throw new ErrorCodeException(302, "The request was cancelled.");
			throw new ErrorCodeException(151, e.toString());
		} finally {
			active = false;
			current = null;
		}
	}

	private InetAddress local() throws IOException {
		return localAddress.length() == 0 ? null : InetAddress.getByName(localAddress);
	}

	// RFC 868 over TCP: the server sends the time when the connection opens
	private long timeOverTcp(InetSocketAddress address) throws IOException {
		Socket s = new Socket();
		current = s;
		try {
			if (localAddress.length() > 0)
				s.bind(new InetSocketAddress(local(), 0));
			s.connect(address, timeout * 1000);
			s.setSoTimeout(timeout * 1000);
			byte[] reply = new byte[4];
			InputStream in = s.getInputStream();
			for (int n = 0, r; n < 4; n += r)
				if ((r = in.read(reply, n, 4 - n)) < 0)
					throw new IOException("The server closed the connection before sending the time.");
			return toMillis(seconds(reply, 0), 0);
		} finally {
			s.close();
		}
	}

	// RFC 868 over UDP: an empty datagram brings the time back
	private long timeOverUdp(InetSocketAddress address) throws IOException {
		byte[] reply = exchange(address, new byte[0], 4);
		return toMillis(seconds(reply, 0), 0);
	}

	// SNTP: a client request (version 4, mode 3) carrying our transmit time; the offset from the server's times
	private long sntp(InetSocketAddress address) throws IOException {
		byte[] request = new byte[48];
		request[0] = 0x23;
		long sent = System.currentTimeMillis();
		putTimestamp(request, 40, sent);
		byte[] reply = exchange(address, request, 48);
		long received = System.currentTimeMillis();
		if ((reply[0] & 7) != 4)
			throw new ErrorCodeException(700, "The server's reply is not an SNTP server reply (mode " + (reply[0] & 7) + ").");
		if (reply[1] == 0)
			throw new ErrorCodeException(700, "The server refused the request: " + new String(reply, 12, 4, java.nio.charset.StandardCharsets.US_ASCII) + ".");
		long serverReceived = toMillis(seconds(reply, 32), seconds(reply, 36));
		long serverSent = toMillis(seconds(reply, 40), seconds(reply, 44));
		return received + ((serverReceived - sent) + (serverSent - received)) / 2;
	}

	// sends data to address (again on each timeout, up to the retries) and gives the reply, of at least min bytes
	private byte[] exchange(InetSocketAddress address, byte[] data, int min) throws IOException {
		boolean own = datagrams == null;
		DatagramSocket s = own ? new DatagramSocket(new InetSocketAddress(local(), 0)) : datagrams;
		current = s;
		try {
			s.setSoTimeout(timeout * 1000);
			for (int attempt = 0;; attempt++) {
				s.send(new DatagramPacket(data, data.length, address));
				DatagramPacket reply = new DatagramPacket(new byte[512], 512);
				try {
					do
						s.receive(reply);
					while (!address.equals(reply.getSocketAddress()));
				} catch (SocketTimeoutException e) {
					if (attempt >= retries)
						throw e;
					continue;
				}
				if (reply.getLength() < min)
					throw new ErrorCodeException(700, "The server's reply has " + reply.getLength() + " bytes, not " + min + ".");
				return java.util.Arrays.copyOf(reply.getData(), reply.getLength());
			}
		} finally {
			if (own)
				s.close();
		}
	}

	private static long seconds(byte[] data, int at) {
		return ((data[at] & 255L) << 24) | ((data[at + 1] & 255L) << 16) | ((data[at + 2] & 255L) << 8) | (data[at + 3] & 255L);
	}

	// a time in seconds and fractions of 2^32 since 1900 as milliseconds since 1970; values below 2^31 fall after 2036
	private static long toMillis(long seconds, long fraction) {
		if (seconds < 0x80000000L)
			seconds += 0x100000000L;
		return (seconds - EPOCH_OFFSET) * 1000 + (fraction * 1000 >> 32);
	}

	private static void putTimestamp(byte[] data, int at, long millis) {
		long seconds = (millis / 1000 + EPOCH_OFFSET) & 0xffffffffL;
		long fraction = (millis % 1000 << 32) / 1000;
		for (int i = 0; i < 4; i++) {
			data[at + i] = (byte) (seconds >> (24 - 8 * i));
			data[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}
}

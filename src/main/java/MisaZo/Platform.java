package MisaZo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/** What the engine asks of the platform it runs on: sockets, URL encoding, patterns and files. */
public interface Platform {
	boolean isReuseAddress(DatagramSocket datagramSocket);

	DatagramSocket createDatagramSocket(InetAddress address, int port, boolean reuse) throws IOException;

	MulticastSocket createMulticastSocket(InetAddress address, int port, boolean reuse) throws IOException;

	String encodeUrl(String value) throws IOException;

	String replacePattern(String text, String pattern, String replacement);

	File[] listRoots();

	RandomAccessFile openRandomAccessFile(String fileName, long position) throws IOException;
}

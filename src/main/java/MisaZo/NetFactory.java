package MisaZo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLEncoder;

/**
 * Default implementation of {@link Platform}.
 */
public class NetFactory extends PlatformAdapter implements Platform {
    /**
     * Detect if address can be reused
     *
     * @param datagramSocket DatagramSocket
     * @return true if socket can be reused
     */
    @Override
    public boolean isReuseAddress(DatagramSocket datagramSocket) {
        try {
            return datagramSocket.getReuseAddress();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Create a DatagramSocket.
     *
     * @param address InetAddress
     * @param port    int
     * @param reuse   boolean
     * @return DatagramSocket
     */
    @Override
    public DatagramSocket createDatagramSocket(InetAddress address, int port, boolean reuse) throws IOException {
        try {
            DatagramSocket datagramSocket = new DatagramSocket(null);
            datagramSocket.setReuseAddress(reuse);
            datagramSocket.bind(new InetSocketAddress(address, port));
            return datagramSocket;
        } catch (Throwable e) {
            // fall back to a plain bound socket
            return new DatagramSocket(port, address);
        }
    }

    /**
     * Create a MulticastSocket.
     *
     * @param address InetAddress
     * @param port    int
     * @param reuse   boolean
     * @return MulticastSocket
     */
    @Override
    public MulticastSocket createMulticastSocket(InetAddress address, int port, boolean reuse) throws IOException {
        try {
            MulticastSocket multicastSocket = new MulticastSocket(null);
            multicastSocket.setReuseAddress(reuse);
            multicastSocket.bind(new InetSocketAddress(address, port));
            return multicastSocket;
        } catch (Throwable e) {
            // fall back to a socket on the port only
            return new MulticastSocket(port);
        }
    }

    /**
     * URL-encode a value as UTF-8.
     *
     * @param value String
     * @return String
     */
    @Override
    public String encodeUrl(String value) throws IOException {
        return URLEncoder.encode(value, "UTF8");
    }

    /**
     * Regular Expression pattern replace in the text.
     *
     * @param text        String
     * @param pattern     String
     * @param replacement String
     * @return String
     */
    @Override
    public String replacePattern(String text, String pattern, String replacement) {
        return text.replaceAll(pattern, replacement);
    }

    /**
     * List of file roots.
     *
     * @return File[]
     */
    @Override
    public File[] listRoots() {
        return File.listRoots();
    }

    /**
     * Open a file for reading and writing and set its length to the given position.
     *
     * @param fileName String
     * @param position long
     * @return RandomAccessFile
     * @throws IOException
     */
    @Override
    public RandomAccessFile openRandomAccessFile(String fileName, long position) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(fileName, "rw");
        randomAccessFile.seek(position);
        randomAccessFile.setLength(position);
        return randomAccessFile;
    }


}

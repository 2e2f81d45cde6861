package MisaZo;

import java.net.Socket;
import java.net.SocketException;

/** Calls a platform makes as sockets open and close (TempFileManager ignores them). */
public interface PlatformHooks {
	void onSocketOpened(Socket sock, int id) throws SocketException;

	void onSocketClosed(Socket sock, int id) throws SocketException;
}

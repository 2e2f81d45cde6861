/*
 * Declares twelve callbacks through which socket connection, status, data, authentication and log
 * events are reported to an implementer.
 */
package MisaZo;

public interface SocketEventListener {

    public void onStatus(int statusCode, String statusMessage);

    public void onConnected(String ipAddress, int port, String statusMessage);

    public void onWarning(int warningCode, String message);

    public void onFailure(int statusCode, String message);

    public void onMessage(String message, String eventType);

    /**
     * The boolean array serves as an out-parameter, so the implementer can pass an accept decision
     * back.
     */
    public void onRequest(String endPoint, boolean[] isAccepted);

    public void onClientAuth(String binding, String protocolVersion,
            String serverName, String cipherSuite, String clientCert,
            boolean isAuthenticated);

    public void onDisconnected(String remoteHost, int remotePort, String statusMessage);

    public void onData(byte[] data);

    public void onAlert(String msg);

    public void onNotice(String msg);

    public void onLog(String msg);
}

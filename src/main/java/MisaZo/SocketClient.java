package MisaZo;

/** The client an EventAdapter reports for. */
interface SocketClient {
}

package MisaZo;

/** Receives the data of a CallbackStream. */
interface DataCallback {
	void receive(byte[] data);
}

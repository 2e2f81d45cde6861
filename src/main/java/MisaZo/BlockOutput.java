package MisaZo;

interface BlockOutput {
	void write(byte[] data, int size);

	void flushBuffer();

	void finish(boolean closeUnderlying);
}

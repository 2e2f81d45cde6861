package MisaZo;

interface BlockInput {
	int read();

	int read(byte[] data, int size);
}

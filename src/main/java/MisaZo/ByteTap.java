package MisaZo;

import java.io.IOException;

/** Receives a copy of what a TeeOutputStream writes. */
interface ByteTap {
	void write(byte[] bytes, int offset, int length) throws IOException;
}

package MisaZo;

/** A running mask that DeflaterWrapper XORs its output with: next is the mask byte, update takes the byte it masked. */
interface ByteMask {
	int next();

	void update(byte b);
}

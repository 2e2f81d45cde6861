package MisaZo;

/** A block of memory in numbered slots that MemoryNode chains live in. */
interface MemoryBlock {
	long read(int offset);

	void write(int offset, long value);
}

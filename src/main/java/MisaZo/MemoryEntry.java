package MisaZo;

/** An entry of a MemoryNode hash chain: its place in the block. */
class MemoryEntry {
	MemoryBlock store;
	int offset;

	MemoryEntry(MemoryBlock store, int offset) {
		this.store = store;
		this.offset = offset;
	}

	/** The chain node at the entry's place. */
	static EntryNode toNode(MemoryEntry entry) {
		return new EntryNode(entry.store, entry.offset);
	}
}

package MisaZo;

/** A MemoryNode that holds an entry: beside the value and next slots, the entry's hash (slot 8). */
class EntryNode extends MemoryNode {
	private int localHash;

	EntryNode(MemoryBlock store, int offset) {
		super(store, offset);
	}

	void setHash(int hash) {
		if (store == null)
			localHash = hash;
		else
			store.write(offset + 8, hash);
	}
}

/*
 * Models a singly linked list node that keeps its value and link either in its own fields, when
 * store is null, or inside a MemoryBlock at offset, with the value at offset and the next node's
 * offset at offset + 4, where a stored offset of 0 means no next node. A head node's value works
 * as a counter: addEntry links an entry after it and adds one, and takeNext unlinks the following
 * node and subtracts one.
 */
package MisaZo;

class MemoryNode {
    private long localValue;
    MemoryBlock store;
    int offset;
    private MemoryNode localNext;

    public MemoryNode() {
        store = null;
    }

    public MemoryNode(MemoryBlock store, int offset) {
        this.store = store;
        this.offset = offset;
    }

    public long getValue() {
        if (store == null)
            return localValue;
        return store.read(offset + 0);
    }

    public void setValue(long value) {
        if (store == null)
            localValue = value;
        else
            store.write(offset + 0, value);
    }

    public MemoryNode getNext() {
        if (store == null)
            return localNext;
        // Each call builds a new wrapper over the same block, so two calls return distinct objects
        // for one stored node.
        int nextOffset = (int) store.read(offset + 4);
        if (nextOffset == 0)
            return null;
        return new MemoryNode(store, nextOffset);
    }

    public void setNext(MemoryNode next) {
        if (store == null)
            localNext = next;
        else
            store.write(offset + 4, next == null ? 0 : next.offset);
    }

    public boolean hasNext() {
        return getNext() != null;
    }

    public void insertAfter(MemoryNode node) {
        node.setNext(getNext());
        setNext(node);
    }

    public void removeNext() {
        setNext(getNext().getNext());
    }

    /**
     * The caller must know a next node exists, since it is unlinked and the count is lowered by
     * one.
     */
    public MemoryEntry takeNext() {
        MemoryNode removed = getNext();
        removeNext();
        setValue(getValue() - 1);
        return toEntry(removed);
    }

    public static MemoryEntry toEntry(MemoryNode node) {
        return new MemoryEntry(node.store, node.offset);
    }

    public void addEntry(MemoryEntry entry, int hashCode) {
        EntryNode node = MemoryEntry.toNode(entry);
        insertAfter(node);
        node.setValue(NO_VALUE);
        node.setHash(hashCode);
        setValue(getValue() + 1);
    }

    private static final long NO_VALUE = 0xFFFFFFFFL;

}

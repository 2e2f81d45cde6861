/*
 * Keeps a Vector of EntryRecord objects in step with the "entry" elements of an ElementContainer:
 * add, remove, set and clear make the same change in the container before updating the vector.
 * Positional calls turn a list position into a container position by offsetting from the first
 * entry element. That mapping holds only while the entry elements stay contiguous.
 */
package MisaZo;

import java.util.Vector;

/**
 * Vector of entries that mirrors its changes into the backing element container.
 */
class EntryList extends Vector implements Cloneable {
  ElementContainer store;

  EntryList(ElementContainer store) {
    super();
    this.store = store;
  }

  /**
   * Returns 0 when the container has no entry element; with children header, meta, entry it
   * returns 2, so add(1, x) inserts at container index 3.
   */
  private int indexOfFirstEntry() {
    int pindex = 0;
    int size = store.count();
    while (pindex < size && !store.get(pindex).getName().equals("entry"))
      pindex++;

    if (pindex == size)
      pindex = 0;

    return pindex;
  }

  @Override
  public void add(int pos, Object entry) {
    int pindex = indexOfFirstEntry();

    // based on individual entry index
    store.insert(((EntryRecord) entry).getElement(), pindex + pos);
    super.add(pos, entry);
  }

  @Override
  public boolean add(Object entry) {
    store.append(((EntryRecord) entry).getElement());
    return super.add(entry);
  }

  /**
   * Appends to the vector only; the container is left unchanged.
   */
  public void addRaw(Object entry) {
    super.add(entry);
  }

  @Override
  public void clear() {
    while (store.find("entry") != null) {
      store.removeFirst("entry");
    }

    super.clear();
  }

  @Override
  public boolean remove(Object entry) {
    store.removeElement(((EntryRecord) entry).getElement());
    return super.remove(entry);
  }

  @Override
  public Object remove(int pos) {
    int pindex = indexOfFirstEntry();
    // based on individual entry index
    store.removeAt(pindex + pos);
    return super.remove(pos);
  }

  @Override
  public Object set(int index, Object entry) {
    Object item = remove(index);
    add(index, entry);
    return item;
  }
}

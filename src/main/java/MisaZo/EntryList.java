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

  private int indexOfFirstEntry() {
    int firstEntry = 0;
    int size = store.count();
    while (firstEntry < size && !store.get(firstEntry).getName().equals("entry"))
      firstEntry++;

    if (firstEntry == size)
      firstEntry = 0;

    return firstEntry;
  }

  @Override
  public void add(int pos, Object entry) {
    int firstEntry = indexOfFirstEntry();

    // based on individual entry index
    store.insert(((EntryRecord) entry).getElement(), firstEntry + pos);
    super.add(pos, entry);
  }

  @Override
  public boolean add(Object entry) {
    store.append(((EntryRecord) entry).getElement());
    return super.add(entry);
  }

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
    int firstEntry = indexOfFirstEntry();
    // based on individual entry index
    store.removeAt(firstEntry + pos);
    return super.remove(pos);
  }

  @Override
  public Object set(int index, Object entry) {
    Object item = remove(index);
    add(index, entry);
    return item;
  }
}

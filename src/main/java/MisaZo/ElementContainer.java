package MisaZo;

/** The child elements of a document element that an EntryList mirrors its entries into. */
interface ElementContainer {
	int count();

	XmlNode get(int index);

	void insert(XmlNode element, int index);

	void append(XmlNode element);

	XmlNode find(String name);

	void removeFirst(String name);

	void removeElement(XmlNode element);

	void removeAt(int index);
}

package MisaZo;

/** An entry of an EntryList, kept as an element of its container. */
interface EntryRecord {
	XmlNode getElement();
}

package MisaZo;

/** What an XmlParser reports its progress to (StreamCollector). */
interface ParseCallback {
}

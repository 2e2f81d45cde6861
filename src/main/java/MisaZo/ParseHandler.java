package MisaZo;

/** What an XmlParser hands the parsed data to (StreamCollector). */
interface ParseHandler {
}

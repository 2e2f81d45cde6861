package MisaZo;

/** The settings an XmlParser is configured with. */
interface ParserConfig {
}

package MisaZo;

/** The text CalDavClient builds (XML request bodies, iCalendar text): a MutableText. */
public class XmlBuilder extends MutableText {
}

package MisaZo;

/** MutableText under the name XmlRuleFilter uses. */
class TextBuffer extends MutableText {
}

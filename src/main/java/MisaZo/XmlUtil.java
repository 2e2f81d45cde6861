package MisaZo;

/** XmlUtils under the name ConnectorXmlWriter uses. */
class XmlUtil extends XmlUtils {
}

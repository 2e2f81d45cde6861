package MisaZo;

import java.io.InputStream;

/**
 * Connector XML configuration document
 * @see XmlDocument
 */
public class ConfigDocument extends XmlDocument {

    /**
     * Initializes the config document
     */
    public ConfigDocument() {
        super();
    }

    /**
     * Open an XML config document
     * @param aDocumentFile file containing an XML config document
     */
    public ConfigDocument(String aDocumentFile) {
        super(aDocumentFile);
    }

    /**
     * Open an XML config document from a path
     * @param aDocumentPath path of an XML config document
     * @param aTemplateClass template class
     */
    public ConfigDocument(String aDocumentPath, String aTemplateClass) {
        super(aDocumentPath, aTemplateClass);
    }

    /**
     * Open an XML config document from a stream
     * @param aTemplateClass template class
     * @param is stream containing an XML config document
     */
	public ConfigDocument(String aTemplateClass, InputStream is) {
        super(aTemplateClass, is);
	}
}

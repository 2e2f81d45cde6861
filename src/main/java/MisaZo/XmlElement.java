package MisaZo;

/**
 * An element to encrypt: its XPath (several, comma-separated, give one
 * EncryptedData for all), the Id and MimeType of the EncryptedData, and the
 * mode, 0 for the whole element, 1 for its content.
 */
public class XmlElement {
	private String xPath;
	private String id;
	private String mimeType;
	private int mode;

	public XmlElement(String xPath, String id, String mimeType, int mode) {
		this.xPath = xPath;
		this.id = id;
		this.mimeType = mimeType;
		this.mode = mode;
	}

	public String getXPath() {
		return xPath;
	}

	public String getId() {
		return id;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getMode() {
		return mode;
	}
}

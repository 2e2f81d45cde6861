package MisaZo;

/**
 * Writes a W3C XML Encryption EncryptedData element, or an EncryptedKey one
 * when isKey is set (with its ReferenceList of the Ids it serves): the Id,
 * Type and MimeType attributes, EncryptionMethod, KeyInfo (KeyName and any
 * XML content such as an EncryptedKey) and CipherData/CipherValue.
 */
public class EncryptedType {
	static final String XENC = "http://www.w3.org/2001/04/xmlenc#";

	public static class Value {
		private String value = "";

		public void setValue(String value) {
			this.value = value == null ? "" : value;
		}

		public String getValue() {
			return value;
		}
	}

	public static class KeyInfo {
		public Value keyName = new Value();
		public Value content = new Value();
	}

	public Value id = new Value();
	public Value type = new Value();
	public Value mimeType = new Value();
	public Value encryptionMethod = new Value();
	public Value cipherValue = new Value();
	public KeyInfo keyInfo = new KeyInfo();
	public ItemList referenceList = new ItemList();
	public boolean isKey;

	public void reset() {
		id.setValue("");
		type.setValue("");
		mimeType.setValue("");
		encryptionMethod.setValue("");
		cipherValue.setValue("");
		keyInfo.keyName.setValue("");
		keyInfo.content.setValue("");
		referenceList.clear();
		isKey = false;
	}

	/** The whole element, with cipherValue. */
	public void write(MutableText out) {
		writeStart(out);
		out.append(escape(cipherValue.getValue()));
		writeEnd(out);
	}

	/** The element up to the text of CipherValue. */
	public void writeStart(MutableText out) {
		out.append("<xenc:" + name() + " xmlns:xenc=\"" + XENC + "\"");
		attribute(out, "Id", id);
		attribute(out, "Type", type);
		attribute(out, "MimeType", mimeType);
		out.append("><xenc:EncryptionMethod Algorithm=\"" + escape(encryptionMethod.getValue()) + "\"/>");
		if (keyInfo.keyName.getValue().length() > 0 || keyInfo.content.getValue().length() > 0) {
			out.append("<ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">");
			if (keyInfo.keyName.getValue().length() > 0)
				out.append("<ds:KeyName>" + escape(keyInfo.keyName.getValue()) + "</ds:KeyName>");
			out.append(keyInfo.content.getValue());
			out.append("</ds:KeyInfo>");
		}
		out.append("<xenc:CipherData><xenc:CipherValue>");
	}

	/** The element from the end of the text of CipherValue. */
	public void writeEnd(MutableText out) {
		out.append("</xenc:CipherValue></xenc:CipherData>");
		if (isKey && referenceList.size() > 0) {
			out.append("<xenc:ReferenceList>");
			for (int i = 0; i < referenceList.size(); i++)
				out.append("<xenc:DataReference URI=\"#" + escape(referenceList.getItem(i)) + "\"/>");
			out.append("</xenc:ReferenceList>");
		}
		out.append("</xenc:" + name() + ">");
	}

	private String name() {
		return isKey ? "EncryptedKey" : "EncryptedData";
	}

	private static void attribute(MutableText out, String name, Value value) {
		if (value.getValue().length() > 0)
			out.append(" " + name + "=\"" + escape(value.getValue()) + "\"");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

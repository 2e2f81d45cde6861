package MisaZo;

/**
 * Receives the events of the SimpleDB client: the domains, items and
 * attributes a reply lists, the request information and alerts.
 */
public interface ProgressListener {

	void onAlert(int code, String text);

	void onRequestInfo(String requestId, String boxUsage);

	void onAttribute(String itemName, String attributeName, String attributeValue);

	void onDomain(String domainName);

	void onItem(String itemName);

	void onSslStatus(String message);

	void onSslServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
}

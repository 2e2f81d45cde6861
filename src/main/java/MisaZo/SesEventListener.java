package MisaZo;

/**
 * Receives SesClient's events: each listed identity, and the connection's
 * TLS status and server certificate.
 */
public interface SesEventListener {
	void onIdentity(String identity);

	void onStatus(String status);

	void onTransfer(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
}

package MisaZo;

/**
 * Receives SnsClient's events: each listed topic and subscription, and the
 * connection's TLS status and server certificate.
 */
public interface SnsListener {
	void onTopic(String topicArn);

	/** protocol: 0 email, 1 email-json, 2 http, 3 https, 4 sms, 5 sqs, 6 application. */
	void onSubscription(String subscriptionArn, String topicArn, String owner, String endpoint, int protocol);

	void onRawResponse(String status);

	void onResponseBytes(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
}

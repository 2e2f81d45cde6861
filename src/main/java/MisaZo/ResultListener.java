package MisaZo;

/**
 * The events the S3 operations take, under their names; S3Client's events
 * (S3Listener) come to them by shape: an object listed is onSslConnectionInfo,
 * a part onSessionEvent, a bucket onServerInfo, a common prefix onLog.
 */
public interface ResultListener extends S3Listener {
	void onConnected(int statusCode, String description);

	void onDisconnected(int statusCode, String description);

	void onEndTransfer(int direction);

	void onError(int errorCode, String description);

	void onHeader(String field, String value);

	void onSessionEvent(int partNumber, String key, String lastModified, int size, String etag, String ownerId,
			String ownerDisplayName);

	void onSslConnectionInfo(String key, String lastModified, long size, String etag, String ownerId,
			String ownerDisplayName, String uploadId, String otherData);

	void onLog(String prefix, String otherData);

	void onSslServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status,
			boolean[] accept);

	void onSslStatus(String message);

	void onStartTransfer(int direction);

	void onStatus(String httpVersion, int statusCode, String description);

	void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] text);

	void onServerInfo(String bucketName, String creationDate, String ownerId, String ownerDisplayName,
			String otherData);

	default void onObject(String key, String lastModified, long size, String etag, String ownerId,
			String ownerDisplayName, String uploadId, String otherData) {
		onSslConnectionInfo(key, lastModified, size, etag, ownerId, ownerDisplayName, uploadId, otherData);
	}

	default void onPrefix(String prefix, String otherData) {
		onLog(prefix, otherData);
	}

	default void onBucket(String bucketName, String creationDate, String ownerId, String ownerDisplayName,
			String otherData) {
		onServerInfo(bucketName, creationDate, ownerId, ownerDisplayName, otherData);
	}

	default void onPart(int partNumber, String key, String lastModified, int size, String etag, String ownerId,
			String ownerDisplayName) {
		onSessionEvent(partNumber, key, lastModified, size, etag, ownerId, ownerDisplayName);
	}

	default void onResponseCode(int code, String description) {
		onConnected(code, description);
	}

	default void onResponseMessage(int code, String description) {
		onDisconnected(code, description);
	}

	default void onProgress(int direction) {
		onStartTransfer(direction);
	}

	default void onProgressBytes(int direction) {
		onEndTransfer(direction);
	}

	default void onData(int direction, long bytesTransferred, int percentDone, byte[] text) {
		onTransfer(direction, bytesTransferred, percentDone, text);
	}

	default void onRequestLine(String httpVersion, int statusCode, String description) {
		onStatus(httpVersion, statusCode, description);
	}

	default void onTextChunk(String message) {
		onSslStatus(message);
	}

	default void onMetadata(byte[] certEncoded, String certSubject, String certIssuer, String status,
			boolean[] accept) {
		onSslServerAuthentication(certEncoded, certSubject, certIssuer, status, accept);
	}
}

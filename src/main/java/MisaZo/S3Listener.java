package MisaZo;

/**
 * The events S3Client raises: listed objects, prefixes, buckets and parts,
 * and the HTTP exchange under them.
 */
public interface S3Listener {
	void onObject(String key, String lastModified, long size, String etag, String ownerId, String ownerDisplayName,
			String uploadId, String otherData);

	void onPrefix(String prefix, String otherData);

	void onBucket(String bucketName, String creationDate, String ownerId, String ownerDisplayName, String otherData);

	void onPart(int partNumber, String key, String lastModified, int size, String etag, String ownerId,
			String ownerDisplayName);

	void onResponseCode(int code, String description);

	void onResponseMessage(int code, String description);

	void onHeader(String field, String value);

	void onProgress(int direction);

	void onProgressBytes(int direction);

	void onData(int direction, long bytesTransferred, int percentDone, byte[] text);

	void onRequestLine(String httpVersion, int statusCode, String description);

	void onTextChunk(String message);

	void onMetadata(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);
}

package MisaZo;

/**
 * Receives progress and result notifications.
 */
public interface SimpleDbCallback {

	public void onProgress(int progress);

	public void onResult(int errorCode, String errorMessage, byte[] resultData);
	
}

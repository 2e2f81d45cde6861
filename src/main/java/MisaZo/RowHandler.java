package MisaZo;

/**
 * Listener that receives result rows and messages.
 */
public interface RowHandler {
	public void onRecord(int rowNumber, String key, int nodeIndex, String type, String name, 
							String value, String otherNodes, boolean hasChildren, byte[] rawData, String path, int status);
	public void onMessage(int code, String text);
}

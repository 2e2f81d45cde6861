/*
 * Declares the callbacks a listener receives about a request and its response: the status line,
 * each header and data item, completion, warnings, request start, byte ranges and chunks.
 * Implementers supply every method, since the interface has no defaults.
 */
package MisaZo;

/**
 * Receives event notifications.
 */
public interface SimpleDbListener {

	public void onStatus(String httpVersion, int statusCode, String statusText);

	public void onHeader(int index, String name);

	public void onData(int index, String name);

	public void onComplete();

	public void onWarning(int warningCode, String warningMessage);

	public void onRequestStarted(String requestHeader, String user, String targetHostName, String queryString, int port, int status, int timeout, String httpVersion, int[] optionalParams);

	public void onRange(String Range, int RangeStart, int RangeEnd, String ContentRangeTotal);

	public void onChunk(int chunkNumber, byte[] data, int isComplete, int dataSize, String chunkHeader, String chunkExtensions, int chunkStatus);
	
}

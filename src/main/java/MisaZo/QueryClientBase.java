package MisaZo;

/**
 * SimpleDbRequest under the name S3Client extends, with the names S3Client
 * calls on it. Config lines come to getProperty as RequestParams; the HTTP
 * events come to the on* hooks, which S3Client passes on to its listener.
 */
public class QueryClientBase extends SimpleDbRequest {
	protected boolean initialized;
	protected Object traceContext;
	protected String lastError = "";
	protected TempFileManager tempFiles = new TempFileManager();
	protected TextDecoder textDecoder = new TextDecoder();
	/** The HTTPMethod setting of custom requests. */
	protected MutableText customMethod = httpMethod;

	public QueryClientBase(Object parent, Object listener) {
		super(parent, listener);
		traceContext = listener;
	}

	/*
	 * settings
	 */

	@Override
	public String config(String line) {
		return getProperty(new RequestParam(line));
	}

	/** Reads (name alone) or sets one setting: Charset here, the others in the base. */
	protected String getProperty(RequestParam param) throws CryptoException2 {
		if (param.is("Charset")) {
			if (param.isGet())
				return textDecoder.getCharsetName();
			textDecoder.setCharsetName(param.getString());
			return "";
		}
		return super.handleProperty(param);
	}

	public void setRawHeaders(String headers) {
		setExtraHeaders(headers);
	}

	public String getRawHeaders() {
		return getExtraHeaders();
	}

	/*
	 * requests
	 */

	public void setHttpMethod(String method) {
		setRequestMethod(method);
	}

	public void sendPut(String url) {
		put(url);
	}

	public void sendPost(String url) {
		post(url);
	}

	public void sendDelete(String url) {
		delete(url);
	}

	public void sendHead(String url) {
		head(url);
	}

	public boolean sendCustom(MutableText method, String url) {
		return dispatchMethod(method, url);
	}

	public byte[] getResponseBytes() {
		return getResponseForRequestBody();
	}

	/** A new request: the body set before is cleared (the mode is not otherwise used). */
	public void setTransferMode(int mode) {
		resetRequest();
	}

	/** Whether the request needs no clearing before the next one is prepared: never here. */
	protected boolean isSet() {
		return false;
	}

	protected HeaderList getHeaderList() {
		return new HeaderList(getExtraHeaders());
	}

	protected void storeLog(HeaderList headers) {
		setExtraHeaders(headers.getLines());
	}

	@Override
	protected void appendHeaders(StringBuffer sb) {
		super.appendHeaders(sb);
		addCustomHeaders(sb);
	}

	/** Adds the subclass's headers to a request, as "Name: value\r\n" lines. */
	protected void addCustomHeaders(StringBuffer sb) {
	}

	/*
	 * helpers
	 */

	public int compare(String a, String b) {
		return compareText(a, b);
	}

	/** Compares the first length characters of a and b, ignoring case. */
	public int comparePrefix(String a, String b, int length) {
		return compareText(a.substring(0, Math.min(length, a.length())), b.substring(0, Math.min(length, b.length())));
	}

	/** Keeps a warning as the last error. */
	protected void warning(int code, String message) {
		lastError = message;
	}

	/*
	 * events: the HTTP events come to these hooks, for subclasses to pass on
	 */

	@Override
	public void fireConnected(int statusCode, String description) {
		onResponseCode(statusCode, description);
	}

	@Override
	public void fireDisconnected(int statusCode, String description) {
		onResponseMessage(statusCode, description);
	}

	@Override
	public void fireStatus(String httpVersion, int statusCode, String description) {
		onRequestLine(httpVersion, statusCode, description);
	}

	@Override
	public void fireHeader(String field, String value) {
		onHeader(field, value);
	}

	@Override
	public void fireStartTransfer(String text) {
		onProgress(1);
	}

	@Override
	public void fireEndTransfer(String text) {
		onProgressBytes(1);
	}

	public void onResponseCode(int code, String description) {
	}

	public void onResponseMessage(int code, String description) {
	}

	public void onHeader(String field, String value) {
	}

	public void onProgress(int direction) {
	}

	public void onProgressBytes(int direction) {
	}

	public void onData(int direction, long bytesTransferred, int percentDone, byte[] text) {
	}

	public void onRequestLine(String httpVersion, int statusCode, String description) {
	}

	public void onTextChunk(String message) {
	}

	public void onMetadata(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
	}
}

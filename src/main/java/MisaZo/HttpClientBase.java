package MisaZo;

import java.io.File;

/**
 * The HTTP client MultipartRequest runs on: HttpComponent's requests run as
 * actions, one at a time (performAction: 2 posts the body file, or the post
 * data, to the URL set; 4 resets), with HttpComponent's events passed on under
 * the names its subclasses use. Requests run to their end in the caller's
 * thread, so there are never events left to process.
 */
public class HttpClientBase extends HttpComponent {
	protected final Object lock = new Object();
	protected Transfer transfer;
	protected ProgressTracker[] progress = { new ProgressTracker(), new ProgressTracker() }; // [0] the upload, [1] the reply
	private String requestUrl = "";
	private String postDataFile = "";
	private boolean blocking = true;

	/** The request of the action under way: 201 while it is being sent, 200 once its reply is in. */
	protected static class Transfer {
		private int state = 201;

		public int getState() {
			return state;
		}
	}

	public HttpClientBase(Object owner, Object listener) {
		super(owner, listener);
	}

	/** Requests always run to their end in the caller's thread; the setting is kept for isBlocking. */
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public boolean isBlocking() {
		return blocking;
	}

	protected void setRequestUrl(String url) {
		requestUrl = StringUtil3.normalize(url);
		super.setUrl(requestUrl);
	}

	/** The file whose content is the body of the next POST. */
	public void setPostDataFile(String file) {
		postDataFile = StringUtil3.normalize(file);
	}

	/** Processes the events left by requests: none, as requests run to their end. */
	public void execute() {
		performAction(0);
	}

	protected void doExecute() {
	}

	/** 0 processes the events left, 2 posts the body to the URL set, 4 resets the client. */
	public void performAction(int action) {
		if (action == 0)
			doExecute();
		else if (action == 2) {
			if (requestUrl.length() == 0)
				throw new ValidationException(501, "No URL specified.");
			progress[0].reset();
			progress[1].reset();
			if (postDataFile.length() > 0) {
				progress[0].setTotal(new File(postDataFile).length());
				setUploadFile(postDataFile);
			}
			transfer = new Transfer();
			onPercent(0);
			post(requestUrl);
			transfer.state = 200;
		} else if (action == 4) {
			reset();
			requestUrl = "";
			postDataFile = "";
		}
	}

	/** Readies the client for an action. */
	protected void beginAction() {
		resetTransferState(0L);
	}

	/** Ends an action: the body it sent is not sent again. */
	protected void endAction() {
		resetRequest();
		postDataFile = "";
	}

	protected void closeConnection(boolean graceful, boolean fireEvents) {
		closeConnection();
	}

	/** Ends the action's transfer: the upload is complete, or given up. */
	protected void finishTransfer() {
		if (transfer.state == 200)
			onCount(0);
		transfer = null;
	}

	protected void reportWarning(ErrorCodeException warning) {
		onWarning(warning.getErrorCode(), warning.getMessage());
	}

	/*
	 * HttpComponent's events under the subclasses' names
	 */

	public void fireError(int code, String description) {
		onError(code, description);
	}

	public void fireStatus(String httpVersion, int statusCode, String description) {
		onStatus(statusCode, description);
	}

	public void fireHeader(String field, String value) {
		onHeader(field, value);
	}

	public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
		onEntry(name, value, expires, domain, path, secure);
	}

	public void fireRedirect(String location, boolean[] accept) {
		onFlags(location, accept);
	}

	public void fireStartTransfer(String text) {
		progress[1].setTotal(NumberParser.parseLong(responseHeader("Content-Length")));
		onPercent(1);
	}

	public void fireEndTransfer(String text) {
		onData(1, transferCounters[1].value, getResponseBody());
		onCount(1);
	}

	/*
	 * the events, for subclasses to pass on
	 */

	public void onError(int code, String description) {
	}

	public void onStatus(int statusCode, String description) {
	}

	public void onWarning(int code, String description) {
	}

	public void onFileStarted(String variableName, int index, String fileName, String contentType) {
	}

	public void onFlags(String location, boolean[] accept) {
	}

	public void onHeader(String field, String value) {
	}

	public void onEntry(String name, String value, String expires, String domain, String path, boolean secure) {
	}

	/** A transfer starts: 0 the upload, 1 the reply. */
	public void onPercent(int direction) {
	}

	/** Data of a transfer: processed bytes so far, the data (the reply body for 1). */
	public void onData(int direction, long processed, byte[] data) {
	}

	/** A transfer ends: 0 the upload, 1 the reply. */
	public void onCount(int direction) {
	}
}

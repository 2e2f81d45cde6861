package MisaZo;

import java.util.Vector;

/**
 * The WebDAV layer under CalDavClient: an HttpComponent that sends any verb
 * (MKCALENDAR, REPORT, OPTIONS...) with an XML body, the request headers added
 * with addRequestHeader/setRequestHeader, and the namespaces its XML bodies
 * declare. Each reply's headers are kept as ContentLines (responseHeaderList),
 * and the component's events reach the notify* hooks subclasses override.
 */
public class WebDavClient extends HttpComponent {
	// the methods sendMethodRequest and sendCustomRequest take by number (CalDavClient sends 5 for PUT)
	private static final String[] METHODS = { "GET", "OPTIONS", "HEAD", "POST", "DELETE", "PUT" };

	/** The headers of the last reply, as ContentLines. */
	protected Vector responseHeaderList = new Vector();
	/** The XmlNamespaces the request bodies declare. */
	protected Vector namespaces = new Vector();
	/** The reason of a redirect reply being followed, while its headers arrive; null otherwise. */
	protected String pendingRedirect;
	/** The transfers: [0] the request, [1] the reply. */
	protected Channel[] channels = { new Channel(), new Channel() };
	private Vector requestHeaderList = new Vector();
	private String customMethod = "";
	private int authScheme;

	/** A transfer's expected size, for the percentage done. */
	public static class Channel {
		long size;

		public int getProgress(long done) {
			return size <= 0 ? 0 : (int) Math.min(100, done * 100 / size);
		}
	}

	public WebDavClient(Object owner, Object context) {
		super(owner, context);
	}

	@Override
	public void reset() {
		super.reset();
		namespaces = new Vector();
		requestHeaderList = new Vector();
		customMethod = "";
	}

	/*
	 * requests
	 */

	/** Sends body (XML) with the verb to url; a REPORT asks for the collection's members (Depth: 1). */
	public void sendRequest(String url, String verb, String body) {
		setContentType("text/xml; charset=\"utf-8\"");
		setPostData(StringUtils.toBytes(body));
		setExtraHeaders(getRequestHeaders() + (verb.equalsIgnoreCase("REPORT") ? "Depth: 1\r\n" : ""));
		send(verb, url);
	}

	public void fetch(String url) {
		setExtraHeaders(getRequestHeaders());
		get(url);
	}

	public void deleteResource(String url) {
		setExtraHeaders(getRequestHeaders());
		delete(url);
	}

	/** Sends the post data to url with the custom method, or POST if none is set. */
	public void submitXml(String url) {
		setExtraHeaders(getRequestHeaders());
		send(customMethod.length() > 0 ? customMethod : "POST", url);
	}

	public void submitXmlPost(String url) {
		setExtraHeaders(getRequestHeaders());
		post(url);
	}

	/** Sends method number method (0 GET, 1 OPTIONS, 2 HEAD, 3 POST, 4 DELETE, 5 PUT) to the URL set with setUrl. */
	public void sendMethodRequest(int method) {
		send(METHODS[method], super.getUrl());
	}

	/** Sends the custom method, or method number method if none is set, to the URL set with setUrl. */
	public void sendCustomRequest(int method) {
		send(customMethod.length() > 0 ? customMethod : METHODS[method], super.getUrl());
	}

	public void setCustomMethod(String method) {
		customMethod = method == null ? "" : method;
	}

	/** The header lines sent with each request ("Name: value\r\n"). */
	public void setHeaderText(String text) {
		setExtraHeaders(text);
	}

	/** The headers added with addRequestHeader and setRequestHeader, as "Name: value\r\n" lines. */
	public String getRequestHeaders() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < requestHeaderList.size(); i++) {
			ContentLine header = (ContentLine) requestHeaderList.elementAt(i);
			text.append(header.getNameAndParams()).append(": ").append(header.getValue()).append("\r\n");
		}
		return text.toString();
	}

	public void addRequestHeader(String name, String value) {
		requestHeaderList.addElement(new ContentLine(name, value));
	}

	/** Replaces the request headers named name with this one. */
	public void setRequestHeader(String name, String value) {
		for (int i = requestHeaderList.size() - 1; i >= 0; i--)
			if (((ContentLine) requestHeaderList.elementAt(i)).isNamed(name))
				requestHeaderList.removeElementAt(i);
		addRequestHeader(name, value);
	}

	/** Whether the connection stays open for the next request. */
	public void setPersistentConnection(boolean persistent) {
		setKeepAlive(persistent);
	}

	/** The byte a GET's reply starts at (a Range), 0 for the whole resource. */
	public void setTransferOffset(long offset) {
		setTarget(offset > 0 ? offset + "-" : "");
	}

	public int getAuthScheme() {
		return authScheme;
	}

	public void setAuthScheme(int scheme) {
		authScheme = scheme;
	}

	/** Events are delivered as they happen, so there is nothing left to process. */
	public void processEvents() {
	}

	/*
	 * namespaces
	 */

	/** Declares uri under prefix in the request bodies (replacing the prefix's earlier URI). */
	public void addNamespace(String prefix, String uri) {
		for (int i = namespaces.size() - 1; i >= 0; i--)
			if (((XmlNamespace) namespaces.get(i)).getPrefix().equals(prefix))
				namespaces.removeElementAt(i);
		namespaces.addElement(new XmlNamespace(uri, prefix));
	}

	/** The xmlns attributes of the namespaces, each after a space. */
	public String getNamespaceAttributes() {
		ensureNamespaces();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < namespaces.size(); i++) {
			XmlNamespace namespace = (XmlNamespace) namespaces.get(i);
			text.append(" xmlns").append(namespace.getPrefix().length() > 0 ? ":" + namespace.getPrefix() : "").append("=\"")
					.append(namespace.getUri()).append('"');
		}
		return text.toString();
	}

	/** Adds the namespaces the bodies need and lack: DAV: as D. */
	protected void ensureNamespaces() {
		for (int i = 0; i < namespaces.size(); i++)
			if ("DAV:".equals(((XmlNamespace) namespaces.get(i)).getUri()))
				return;
		namespaces.addElement(new XmlNamespace("DAV:", "D"));
	}

	/** The prefix of DAV: elements, with its colon. */
	protected String davPrefix() {
		for (int i = 0; i < namespaces.size(); i++)
			if ("DAV:".equals(((XmlNamespace) namespaces.get(i)).getUri()) && ((XmlNamespace) namespaces.get(i)).getPrefix().length() > 0)
				return ((XmlNamespace) namespaces.get(i)).getPrefix() + ":";
		return "D:";
	}

	/*
	 * the component's events, passed to the hooks
	 */

	@Override
	public void fireStatus(String httpVersion, int statusCode, String description) {
		responseHeaderList = new Vector();
		pendingRedirect = statusCode / 100 == 3 && statusCode != 304 ? description : null;
		notifyNamedValue(httpVersion, statusCode, description);
	}

	@Override
	public void fireHeader(String field, String value) {
		responseHeaderList.addElement(new ContentLine(field, value));
		notifyProperty(field, value);
	}

	@Override
	public void fireRedirect(String location, boolean[] accept) {
		notifyBooleans(location, accept);
	}

	@Override
	public void fireEndTransfer(String text) {
		channels[1].size = getResponseBody().length;
		notifyData(1, getResponseBody().length, getResponseBody());
	}

	@Override
	public void fireConnected(int statusCode, String description) {
		notifyIntText(statusCode, description);
	}

	@Override
	public void fireDisconnected(int statusCode, String description) {
		notifyTextValue(statusCode, description);
	}

	/*
	 * hooks for subclasses
	 */

	/** An error or warning. */
	public void notifyStatus(int code, String text) {
	}

	/** Data transferred on channel index (0 request, 1 reply). */
	public void notifyData(int index, long length, byte[] data) {
	}

	public void notifyIndexedValue(String name, int index, String value, String extra) {
	}

	/** The connection opened. */
	public void notifyIntText(int code, String text) {
	}

	/** A reply header. */
	public void notifyProperty(String name, String value) {
	}

	/** A redirect to name: accept[0] false stops it. */
	public void notifyBooleans(String name, boolean[] values) {
	}

	/** A reply's status line: the HTTP version, code and reason. */
	public void notifyNamedValue(String name, int index, String value) {
	}

	public void notifyCode(int code) {
	}

	public void notifyIndex(int index) {
	}

	public void notifyFull(String first, String second, String third, String fourth, String fifth, boolean flag) {
	}

	/** The connection closed. */
	public void notifyTextValue(int code, String text) {
	}
}

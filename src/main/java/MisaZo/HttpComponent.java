package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The HTTP client under the AWS components: it sends GET, POST, PUT, DELETE
 * and HEAD requests with the timeout, proxy, firewall and header settings
 * set on it, keeps the reply (status line, headers, body) and raises a
 * CryptoException2 for a status of 300 or more. Settings given as
 * "Name=Value" lines to config() go to handleProperty, which subclasses
 * extend; a name alone reads the setting.
 */
public class HttpComponent {
	protected Object owner;
	protected boolean autoMode;
	protected boolean rawConfig;
	protected boolean responseParsed;
	protected XmlReader xml = new XmlReader(null, this);
	protected byte[] sentHeaders = new byte[0];
	protected MutableText sentBody = new MutableText();

	private String url = "";
	private int timeout;
	private int bufferSize = 64000;
	private long contentLength;
	private int redirectMode = 1;
	private String requestMethod = "GET";
	private String extraHeaders = "";
	private String contentType = "";
	private String authorization = "";
	private String userAgent = "";
	private byte[] postData = new byte[0];
	private boolean transferredRequest;
	private long maxTransferredData;
	private String recordToFile = "";
	private boolean usePlatformHttpClient;

	private boolean proxyEnabled;
	private String proxyServer = "";
	private int proxyPort = 80;
	private String proxyUser = "";
	private String proxyPassword = "";
	private boolean firewallEnabled;
	private int firewallType;
	private String firewallServer = "";
	private int firewallPort;
	private String firewallUser = "";
	private String firewallPassword = "";

	private String statusLine = "";
	private String responseHeaders = "";
	private byte[] responseBody = new byte[0];
	private HttpURLConnection connection;

	public HttpComponent(Object owner, Object listener) {
		this.owner = owner;
	}

	/** Restores the request settings and clears the last reply. */
	public void reset() {
		timeout = 0;
		redirectMode = 1;
		requestMethod = "GET";
		extraHeaders = "";
		contentType = "";
		authorization = "";
		resetRequest();
		resetTransferState(0L);
	}

	/** Clears the data of the next request. */
	public void resetRequest() {
		postData = new byte[0];
		contentLength = 0L;
	}

	/** Clears the reply and the recorded request. */
	public void resetTransferState(long maxData) {
		statusLine = "";
		responseHeaders = "";
		responseBody = new byte[0];
		sentHeaders = new byte[0];
		sentBody.clear();
		responseParsed = false;
	}

	/*
	 * settings
	 */

	public String config(String line) {
		return handleProperty(new ConfigLine(line));
	}

	/**
	 * Reads (name alone) or sets one setting. Names no class knows are ignored.
	 */
	protected String handleProperty(ConfigLine p) {
		if (p.nameEquals("TransferredRequest")) {
			if (p.isValueless())
				return transferredRequest ? "On" : "Off";
			transferredRequest = p.getValue().equalsIgnoreCase("on") || (!p.getValue().equalsIgnoreCase("off") && p.getBoolean());
		} else if (p.nameEquals("MaxTransferredData")) {
			if (p.isValueless())
				return "" + maxTransferredData;
			maxTransferredData = p.getLong();
		} else if (p.nameEquals("RecordToFile")) {
			if (p.isValueless())
				return recordToFile;
			recordToFile = p.getValue();
		} else if (p.nameEquals("UserAgent")) {
			if (p.isValueless())
				return userAgent;
			userAgent = p.getValue();
		} else if (p.nameEquals("UsePlatformHTTPClient")) {
			if (p.isValueless())
				return "" + usePlatformHttpClient;
			usePlatformHttpClient = p.getBoolean();
		} else if (p.nameEquals("Timeout")) {
			if (p.isValueless())
				return "" + timeout;
			timeout = p.getInt();
		}
		return "";
	}

	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	public void setBufferSize(int size) {
		bufferSize = size > 0 ? size : 64000;
	}

	public void setContentLength(long length) {
		contentLength = length;
	}

	/** 0: redirects are returned as they are; otherwise they are followed. */
	public void setRedirectMode(int mode) {
		redirectMode = mode;
	}

	public void setRequestMethod(String method) {
		requestMethod = method;
	}

	/** Headers added to each request, "Name: value" lines. */
	public void setExtraHeaders(String headers) {
		extraHeaders = headers == null ? "" : headers;
	}

	public String getExtraHeaders() {
		return extraHeaders;
	}

	public void setContentType(String type) {
		contentType = type == null ? "" : type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setAuthorization(String value) {
		authorization = value == null ? "" : value;
	}

	public void setPostData(byte[] data) {
		postData = data == null ? new byte[0] : data;
	}

	public String getRequestBody() {
		return StringUtil.toText(postData);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isTransferredRequest() {
		return transferredRequest;
	}

	public void enableProxy() {
		proxyEnabled = true;
	}

	public void setProxyServer(String server) {
		proxyServer = server;
	}

	public void setProxyPort(int port) {
		proxyPort = port;
	}

	public void setProxyUser(String user) {
		proxyUser = user;
	}

	public void setProxyPassword(String password) {
		proxyPassword = password;
	}

	public void enableFirewall() {
		firewallEnabled = true;
	}

	/** 0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5. */
	public void setFirewallType(int type) {
		firewallType = type;
	}

	public int getFirewallType() {
		return firewallType;
	}

	public void setFirewallServer(String server) {
		firewallServer = server;
	}

	public void setFirewallPort(int port) {
		firewallPort = port;
	}

	public void setFirewallUser(String user) {
		firewallUser = user;
	}

	public void setFirewallPassword(String password) {
		firewallPassword = password;
	}

	/*
	 * requests
	 */

	public void get(String url) {
		send("GET", url);
	}

	public void requestGet(String url) {
		get(url);
	}

	/** Sends a GET of the URL given to setUrl (the argument is not used). */
	public void sendGet(int unused) {
		get(url);
	}

	public void post(String url) {
		send("POST", url);
	}

	public void put(String url) {
		send("PUT", url);
	}

	public void delete(String url) {
		send("DELETE", url);
	}

	public void head(String url) {
		send("HEAD", url);
	}

	public void interrupt() {
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}

	/** Adds headers of a subclass to a request, as "Name: value\r\n" lines. */
	protected void appendHeaders(StringBuffer sb) {
	}

	private Proxy proxy() {
		if (proxyEnabled && proxyServer.length() > 0)
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort));
		if (firewallEnabled && firewallType != 0 && firewallServer.length() > 0)
			return new Proxy(firewallType == 1 ? Proxy.Type.HTTP : Proxy.Type.SOCKS,
					new InetSocketAddress(firewallServer, firewallPort != 0 ? firewallPort : firewallType == 1 ? 80 : 1080));
		return Proxy.NO_PROXY;
	}

	private static String basic(String user, String password) {
		return "Basic " + StringUtil.toText(ByteEncoding.toBase64((user + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
	}

	private void send(String method, String target) {
		resetTransferState(0L);
		url = target;
		StringBuffer headers = new StringBuffer();
		if (userAgent.length() > 0)
			headers.append("User-Agent: ").append(userAgent).append("\r\n");
		if (authorization.length() > 0)
			headers.append("Authorization: ").append(authorization).append("\r\n");
		if (postData.length > 0 && contentType.length() > 0)
			headers.append("Content-Type: ").append(contentType).append("\r\n");
		if (proxyEnabled && proxyUser.length() > 0)
			headers.append("Proxy-Authorization: ").append(basic(proxyUser, proxyPassword)).append("\r\n");
		if (firewallEnabled && firewallType == 1 && firewallUser.length() > 0)
			headers.append("Proxy-Authorization: ").append(basic(firewallUser, firewallPassword)).append("\r\n");
		if (extraHeaders.length() > 0)
			headers.append(extraHeaders).append(extraHeaders.endsWith("\r\n") ? "" : "\r\n");
		appendHeaders(headers);

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			URL u = new URL(target);
			HttpURLConnection c = (HttpURLConnection) u.openConnection(proxy());
			connection = c;
			c.setConnectTimeout(timeout * 1000);
			c.setReadTimeout(timeout * 1000);
			c.setInstanceFollowRedirects(redirectMode != 0);
			c.setRequestMethod(method);
			for (String line : StringUtil.split(headers.toString(), "\r\n")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					c.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
					fireRequestHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			String file = u.getFile().length() == 0 ? "/" : u.getFile();
			String sent = method + " " + file + " HTTP/1.1\r\nHost: " + u.getAuthority() + "\r\n" + headers + "\r\n";
			if (transferredRequest)
				sentHeaders = StringUtil.toBytes(sent);
			boolean hasBody = postData.length > 0 && (method.equals("POST") || method.equals("PUT"));
			if (hasBody) {
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(postData);
				out.close();
				if (transferredRequest)
					sentBody.setBytes(postData);
			}
			int status = c.getResponseCode();
			statusLine = c.getHeaderField(0) == null ? "" : c.getHeaderField(0);
			fireStatus(statusLine.length() > 8 ? statusLine.substring(0, 8) : "", status, c.getResponseMessage());
			StringBuilder h = new StringBuilder();
			for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
				if (e.getKey() == null)
					continue;
				for (String v : e.getValue()) {
					h.append(e.getKey()).append(": ").append(v).append("\r\n");
					fireHeader(e.getKey(), v);
				}
			}
			responseHeaders = h.toString();
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			fireStartTransfer("");
			if (in != null) {
				byte[] buffer = new byte[bufferSize];
				int n;
				while ((n = in.read(buffer)) > 0)
					body.write(buffer, 0, n);
				in.close();
			}
			responseBody = body.toByteArray();
			fireEndTransfer("");
			record(sent, statusLine + "\r\n" + responseHeaders + "\r\n");
			if (status >= 300)
				throw new CryptoException2(status, statusLine);
		} catch (CryptoException2 e) {
			throw e;
		} catch (Exception e) {
			responseBody = body.toByteArray();
			throw new CryptoException2(e instanceof java.net.SocketTimeoutException ? 301 : 151, e.toString());
		} finally {
			connection = null;
		}
	}

	// appends the request and reply to the RecordToFile file
	private void record(String request, String reply) throws java.io.IOException {
		if (recordToFile.length() == 0)
			return;
		FileOutputStream out = new FileOutputStream(recordToFile, true);
		try {
			out.write(StringUtil.toBytes(request));
			out.write(postData);
			out.write(StringUtil.toBytes("\r\n" + reply));
			out.write(responseBody);
			out.write(StringUtil.toBytes("\r\n"));
		} finally {
			out.close();
		}
	}

	/*
	 * the reply
	 */

	public String getStatusLine() {
		return statusLine;
	}

	public String getHeadersText() {
		return responseHeaders;
	}

	public String getResponseHeaders() {
		return responseHeaders;
	}

	public byte[] getResponseForRequestBody() {
		return responseBody;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public String getResponseContentType() {
		for (String line : StringUtil.split(responseHeaders, "\r\n"))
			if (line.toLowerCase().startsWith("content-type:"))
				return line.substring(13).trim();
		return "";
	}

	/** Takes data as the reply body. */
	protected void applyResponse(byte[] data) {
		responseBody = data == null ? new byte[0] : data;
	}

	/*
	 * helpers
	 */

	public int compareText(String a, String b) {
		return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
	}

	public int textLength(String s) {
		return s == null ? 0 : s.length();
	}

	/*
	 * events, for subclasses to pass on
	 */

	public void fireError(int errorCode, String description) {
	}

	public void fireConnected(int statusCode, String description) {
	}

	public void fireConnectionStatus(String event, int statusCode, String description, String extra) {
	}

	public void fireRedirect(String location, boolean[] accept) {
	}

	public void fireDisconnected(int statusCode, String description) {
	}

	public void fireHeader(String field, String value) {
	}

	public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
	}

	public void fireStatus(String httpVersion, int statusCode, String description) {
	}

	public void fireTransfer(byte[] text) {
	}

	public void fireStartTransfer(String text) {
	}

	public void fireEndTransfer(String text) {
	}

	public void fireServerCertificate(String first, String second, String third, boolean accept) {
	}

	public void fireServerCertificateText(String text) {
	}

	public void fireClientCertificate(String first, String second, String third, boolean accept) {
	}

	public void fireClientCertificateText(String text) {
	}

	public void fireHeaderList(String name, String[] values) {
	}

	public void fireSslStatus(String message) {
	}

	public void fireSslServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
	}

	public void fireLog(String message) {
	}

	public void fireDebug(String message) {
	}

	public void fireRequestHeader(String field, String value) {
	}

	public void fireResponseHeader(String field, String value) {
	}
}

package MisaZo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
		requestStream = null;
		uploadFile = "";
		target = "";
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
		aborted = true;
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
		aborted = false;
		transferCounters[0].value = transferCounters[1].value = 0L;
		url = target;
		StringBuffer headers = new StringBuffer();
		if (userAgent.length() > 0)
			headers.append("User-Agent: ").append(userAgent).append("\r\n");
		if (authorization.length() > 0)
			headers.append("Authorization: ").append(authorization).append("\r\n");
		// the type goes with any body, empty if none is set (else the JDK adds a form type to a POST)
		if (contentType.length() > 0 || postData.length > 0 || requestStream != null || uploadFile.length() > 0)
			headers.append("Content-Type: ").append(contentType).append("\r\n");
		if (this.target.length() > 0)
			headers.append("Range: bytes=").append(this.target).append("\r\n");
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
			if (!hasBody && (requestStream != null || uploadFile.length() > 0) && (method.equals("POST") || method.equals("PUT")))
				sendBody(c);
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
				// a 2xx body goes to the output stream or the local file, if one is set
				OutputStream sink = status < 300 && outputStream != null ? outputStream
						: status < 300 && localFile.length() > 0 ? new FileOutputStream(localFile) : body;
				byte[] buffer = new byte[bufferSize];
				int n;
				while ((n = in.read(buffer)) > 0) {
					sink.write(buffer, 0, n);
					transferCounters[1].value += n;
				}
				in.close();
				if (sink != body && sink != outputStream)
					sink.close();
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
	 * request bodies from a stream or a file, reply bodies to a stream or a
	 * file, a byte range (S3Client)
	 */

	/** The bytes sent [0] and received [1] in the last request. */
	public static class Counter {
		public long value;
	}

	protected Counter[] transferCounters = { new Counter(), new Counter() };
	protected OutputStream outputStream;
	protected boolean aborted;
	private InputStream requestStream;
	private String uploadFile = "";
	private String localFile = "";
	private long localFileLength;
	private String target = "";

	/** The body of the next PUT or POST: the available() bytes of the stream, which is then closed. */
	public void setInputStream(InputStream stream) {
		requestStream = stream;
	}

	public void setRequestStream(InputStream stream) {
		requestStream = stream;
	}

	/** The file whose content is the body of the next PUT or POST. */
	public void setUploadFile(String file) {
		uploadFile = file == null ? "" : file;
	}

	public byte[] getPostData() {
		return postData;
	}

	/** Where a 2xx reply body goes (it is not then kept as the reply). */
	public void setOutputStream(OutputStream stream) {
		outputStream = stream;
	}

	/** The file a 2xx reply body goes to, when no output stream is set. */
	public void setLocalFile(String file) {
		localFile = file == null ? "" : file;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setOutputFile(MutableText file) {
		localFile = file.getText();
	}

	public void setLocalFileLength(long length) {
		localFileLength = length;
	}

	/** Creates the local file (if one is set) with the length set. */
	public void touchLocalFile() {
		if (localFile.length() > 0) {
			try {
				java.io.RandomAccessFile f = new java.io.RandomAccessFile(localFile, "rw");
				f.setLength(localFileLength);
				f.close();
			} catch (IOException e) {
				throw new CryptoException2(151, e.toString());
			}
		}
	}

	/** The byte range of the next request ("first-last"), sent as a Range header. */
	public void setTarget(String range) {
		target = range == null ? "" : range;
	}

	public String getTarget() {
		return target;
	}

	/** Clears the next request's data and the local file. */
	public void clearRequestState() {
		resetRequest();
		localFile = "";
	}

	/** Sends a request with the method set by setRequestMethod. */
	public void send(String url) {
		send(requestMethod, url);
	}

	public void setTimeout(long seconds) {
		setTimeout((int) seconds);
	}

	/** Whether a request is under way (no connection is kept between requests). */
	public boolean isConnected() {
		return connection != null;
	}

	/** false ends the request under way. */
	public void setConnected(boolean connected) {
		HttpURLConnection c = connection;
		if (!connected && c != null)
			c.disconnect();
	}

	// writes the stream's or the upload file's bytes as the request body
	private void sendBody(HttpURLConnection c) throws IOException {
		InputStream in = requestStream != null ? requestStream : new FileInputStream(uploadFile);
		try {
			long length = requestStream != null ? in.available() : new File(uploadFile).length();
			c.setDoOutput(true);
			c.setFixedLengthStreamingMode(length);
			OutputStream out = c.getOutputStream();
			byte[] buffer = new byte[bufferSize];
			int n;
			while (transferCounters[0].value < length
					&& (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - transferCounters[0].value))) > 0) {
				out.write(buffer, 0, n);
				transferCounters[0].value += n;
			}
			out.close();
		} finally {
			in.close();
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

	public void fireLog(String message) {
	}

	public void fireDebug(String message) {
	}

	public void fireRequestHeader(String field, String value) {
	}

	public void fireResponseHeader(String field, String value) {
	}
}

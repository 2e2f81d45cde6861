package MisaZo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

/**
 * The HTTP client under the AWS components: it sends GET, POST, PUT, DELETE
 * and HEAD requests with the timeout, proxy, firewall and header settings
 * set on it, keeps the reply (status line, headers, body) and raises a
 * CryptoException2 for a status of 300 or more. Settings given as
 * "Name=Value" lines to config() go to handleProperty, which subclasses
 * extend; a name alone reads the setting.
 * <p>
 * It is also ProxyConnection's core: requests go over its own socket, opened by
 * connect() through the firewall (getProxy(): a CONNECT tunnel, SOCKS4 or SOCKS5
 * with their credentials) and an HTTP proxy (forwarded, or tunnelled with CONNECT
 * as ProxySSLType says, with Basic credentials), and secured for https by
 * TlsSocketFactory, which trusts the SSLCert certificate besides the JRE's. Only
 * with UsePlatformHTTPClient do requests go through the JDK's HttpURLConnection.
 * Other classes send any verb with a body through send(method, url).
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
	private int proxyAuthScheme;
	private int proxySslType;
	private boolean proxyAutoDetect;
	private ProxySettings firewall = new ProxySettings();
	private X509Certificate serverCert;
	private boolean acceptAnyServerCert;

	private String statusLine = "";
	private String responseHeaders = "";
	private byte[] responseBody = new byte[0];
	protected HttpURLConnection connection;

	/** Set by ProxyConnection while it applies its defaults. */
	public boolean initializing;
	private final ConnectionEvents events;
	private Socket socket;
	private InputStream socketIn;
	private String route = "";
	private TlsSocketFactory tls;
	private String serverName = "";
	private int serverPort;
	private boolean secure;
	private boolean keepAlive;
	private boolean noDelay;
	private boolean linger;
	private boolean traceEnabled;
	private boolean busy;
	private boolean cancelled;
	private int readTimeout;
	private int maxRedirects = 20;
	private int retryCount;
	private OutputStream bodyOut;
	private InputStream bodyIn;

	/** listener: receives the connection events if it is ConnectionEvents (ProxyConnection). */
	public HttpComponent(Object owner, Object listener) {
		this.owner = owner;
		events = listener instanceof ConnectionEvents ? (ConnectionEvents) listener : null;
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
		} else if (p.nameEquals("AcceptAnyServerCert")) {
			if (p.isValueless())
				return "" + acceptAnyServerCert;
			acceptAnyServerCert = p.getBoolean();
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

	/** The URL of the next or last request. */
	public String getUrl() {
		return url;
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

	/** 0 Basic (the default), 1 Digest, 2 proprietary, 3 none, 4 NTLM: Basic credentials are sent only with 0. */
	public void setProxyAuthScheme(int scheme) {
		proxyAuthScheme = scheme;
	}

	/**
	 * 0 automatic (tunnel for https, forward for http), 1 always (TLS to the proxy,
	 * requests forwarded), 2 never (requests forwarded), 3 tunnel (CONNECT).
	 */
	public void setProxySslType(int type) {
		proxySslType = type;
	}

	/** Whether the JVM's proxy selection (http[s].proxyHost, java.net.useSystemProxies) names the proxy before ProxyServer does. */
	public void setProxyAutoDetect(boolean detect) {
		proxyAutoDetect = detect;
	}

	/** Starts the firewall settings anew. */
	public void enableFirewall() {
		firewall = new ProxySettings();
	}

	/** The firewall: type 0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5. */
	public ProxySettings getProxy() {
		return firewall;
	}

	public void setFirewallType(int type) {
		firewall.setType(type);
	}

	public int getFirewallType() {
		return firewall.getType();
	}

	public void setFirewallServer(String server) {
		firewall.setHost(server);
	}

	public void setFirewallPort(int port) {
		firewall.setPort(port);
	}

	public void setFirewallUser(String user) {
		firewall.setUser(user);
	}

	public void setFirewallPassword(String password) {
		firewall.setPassword(password);
	}

	/** A server certificate to trust besides the JRE's trust store (SSLCert). */
	public void setServerCert(X509Certificate certificate) {
		serverCert = certificate;
	}

	/** Trusts the certificate in the file (PEM or DER). */
	public void setServerCertFile(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				serverCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new CryptoException2(280, "Cannot read the certificate in " + path + ": " + e.getMessage());
		}
	}

	boolean acceptsAnyServerCert() {
		return acceptAnyServerCert;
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

	/** Stops the request under way: its connection is closed. */
	public void interrupt() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
		closeConnection();
	}

	/** Adds headers of a subclass to a request, as "Name: value\r\n" lines. */
	protected void appendHeaders(StringBuffer sb) {
	}

	private static String basic(String user, String password) {
		return "Basic " + StringUtil.toText(ByteEncoding.toBase64((user + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
	}

	// the headers after Host, as "Name: value\r\n" lines
	private String requestHeaders() {
		StringBuffer headers = new StringBuffer();
		if (userAgent.length() > 0)
			headers.append("User-Agent: ").append(userAgent).append("\r\n");
		if (authorization.length() > 0)
			headers.append("Authorization: ").append(authorization).append("\r\n");
		if (contentType.length() > 0)
			headers.append("Content-Type: ").append(contentType).append("\r\n");
		if (this.target.length() > 0)
			headers.append("Range: bytes=").append(this.target).append("\r\n");
		if (extraHeaders.length() > 0)
			headers.append(extraHeaders).append(extraHeaders.endsWith("\r\n") ? "" : "\r\n");
		appendHeaders(headers);
		for (String line : StringUtil.split(headers.toString(), "\r\n"))
			if (line.indexOf(':') > 0)
				fireRequestHeader(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
		return headers.toString();
	}

	/**
	 * Sends a request with any verb to target: the post data (or what the readFrom
	 * stream holds) is its body, except for GET and HEAD. Redirects are followed as
	 * the redirect mode says. The reply is kept; a status of 300 or more raises a
	 * CryptoException2.
	 */
	public void send(String method, String target) {
		resetTransferState(0L);
		url = target;
		busy = true;
		cancelled = false;
		transferCounters[0].value = transferCounters[1].value = 0L;
		try {
			if (usePlatformHttpClient)
				sendPlatform(method, target);
			else
				for (int redirects = 0;; redirects++) {
					URL u = new URL(url);
					exchange(method, u);
					String location = responseHeader("Location");
					int status = codeOf(statusLine);
					if (redirectMode == 0 || status < 300 || status > 399 || location.length() == 0 || redirects >= maxRedirects)
						break;
					boolean[] accept = { true };
					fireRedirect(location, accept);
					if (!accept[0])
						break;
					url = new URL(u, location).toString();
					method = status == 303 ? "GET" : method;
				}
			if (codeOf(statusLine) >= 300)
				throw new CryptoException2(codeOf(statusLine), statusLine);
		} catch (CryptoException2 e) {
			if (events != null)
				events.fireError(e.getErrorCode(), e.getMessage());
			throw e;
		} catch (Exception e) {
			closeConnection();
			throw new CryptoException2(e instanceof java.net.SocketTimeoutException ? 301 : 151, e.toString());
		} finally {
			busy = false;
			connection = null;
			closeReplyFile();
		}
	}

	// the request over the JDK's HttpURLConnection (UsePlatformHTTPClient): the proxy or firewall as a java.net.Proxy
	private void sendPlatform(String method, String target) throws Exception {
		URL u = new URL(target);
		Proxy proxy = Proxy.NO_PROXY;
		if (proxyEnabled && proxyServer.length() > 0)
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort));
		else if (firewall.getType() != 0 && firewall.getHost().length() > 0)
			proxy = new Proxy(firewall.getType() == 1 ? Proxy.Type.HTTP : Proxy.Type.SOCKS, new InetSocketAddress(firewall.getHost(),
					firewall.getPort() != 0 ? firewall.getPort() : firewall.getType() == 1 ? 80 : 1080));
		HttpURLConnection c = (HttpURLConnection) u.openConnection(proxy);
		connection = c;
		c.setConnectTimeout(timeout * 1000);
		c.setReadTimeout(timeout * 1000);
		c.setInstanceFollowRedirects(redirectMode != 0);
		c.setRequestMethod(method);
		String headers = requestHeaders();
		if (proxyEnabled && proxyUser.length() > 0)
			headers += "Proxy-Authorization: " + basic(proxyUser, proxyPassword) + "\r\n";
		for (String line : StringUtil.split(headers, "\r\n"))
			if (line.indexOf(':') > 0)
				c.setRequestProperty(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
		String file = u.getFile().length() == 0 ? "/" : u.getFile();
		String sent = method + " " + file + " HTTP/1.1\r\nHost: " + u.getAuthority() + "\r\n" + headers + "\r\n";
		byte[] body = requestBody(method);
		if (transferredRequest) {
			sentHeaders = StringUtil.toBytes(sent);
			sentBody.setBytes(body);
		}
		if (body.length > 0) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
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
		receive(in == null ? new java.io.ByteArrayInputStream(new byte[0]) : in, -1);
		fireEndTransfer("");
		record(sent, body, statusLine + "\r\n" + responseHeaders + "\r\n");
	}

	// the body of a request: the readFrom stream's data or the post data; none for GET and HEAD
	private byte[] requestBody(String method) throws IOException {
		if (method.equals("GET") || method.equals("HEAD"))
			return new byte[0];
		if (requestStream != null || uploadFile.length() > 0)
			return uploadBody();
		if (bodyIn == null)
			return postData;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[bufferSize];
		for (int n; (n = bodyIn.read(buffer)) > 0;)
			data.write(buffer, 0, n);
		return data.toByteArray();
	}

	// one request to u and its reply, over the connection for u: reused (keep-alive) or opened
	private void exchange(String method, URL u) throws Exception {
		boolean https = u.getProtocol().equalsIgnoreCase("https");
		String host = u.getHost();
		int port = u.getPort() != -1 ? u.getPort() : u.getDefaultPort();
		InetSocketAddress proxy = proxyFor(u);
		int sslType = proxySslType != 0 ? proxySslType : https ? 3 : 2;
		boolean forward = proxy != null && sslType != 3;
		String credentials = proxyAuthScheme == 0 && proxyUser.length() > 0 ? basic(proxyUser, proxyPassword) : "";
		String target = proxy + "|" + sslType + "|" + u.getProtocol() + "://" + host + ":" + port;
		String file = u.getFile().length() == 0 ? "/" : u.getFile();
		byte[] body = requestBody(method);
		String sent = method + " " + (forward ? u.getProtocol() + "://" + u.getAuthority() + file : file) + " HTTP/1.1\r\nHost: "
				+ host + (u.getPort() != -1 ? ":" + port : "") + "\r\n" + requestHeaders()
				+ (forward && credentials.length() > 0 ? "Proxy-Authorization: " + credentials + "\r\n" : "")
				+ (body.length > 0 || method.equals("POST") || method.equals("PUT") ? "Content-Length: " + body.length + "\r\n" : "")
				+ "Connection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
		if (transferredRequest) {
			sentHeaders = StringUtil.toBytes(sent);
			sentBody.setBytes(body);
		}
		boolean reused = keepAlive && isConnected() && target.equals(route);
		while (true) {
			if (!reused) {
				secure = proxy == null ? https : sslType == 1;
				connect(proxy == null ? host : proxy.getHostString(), proxy == null ? port : proxy.getPort());
				if (proxy != null && !forward) {
					tunnel(socket, host, port, credentials);
					if (https)
						startTls(host);
				}
				route = target;
			}
			try {
				OutputStream out = socket.getOutputStream();
				out.write(StringUtil.toBytes(sent));
				out.write(body);
				out.flush();
				reply(method);
				break;
			} catch (IOException e) {
				closeConnection();
				if (!reused || statusLine.length() > 0 || cancelled)
					throw e;
				reused = false;
				retryCount++;
			}
		}
		record(sent, body, statusLine + "\r\n" + responseHeaders + "\r\n");
	}

	// reads the reply: status line, headers and body
	private void reply(String method) throws IOException {
		do {
			statusLine = readLine(socketIn);
			if (statusLine.length() == 0)
				throw new IOException("The server closed the connection without a reply.");
			responseHeaders = readHeaders(socketIn);
		} while (codeOf(statusLine) / 100 == 1);
		int status = codeOf(statusLine);
		int reason = statusLine.indexOf(' ', statusLine.indexOf(' ') + 1);
		fireStatus(statusLine.length() > 8 ? statusLine.substring(0, 8) : "", status, reason > 0 ? statusLine.substring(reason + 1) : "");
		if (events != null)
			events.fireStatus(status, statusLine);
		for (String line : StringUtil.split(responseHeaders, "\r\n"))
			if (line.indexOf(':') > 0)
				fireHeader(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
		fireStartTransfer("");
		boolean toEnd = false;
		if (method.equals("HEAD") || status == 204 || status == 304)
			receive(socketIn, 0);
		else if (responseHeader("Transfer-Encoding").toLowerCase().indexOf("chunked") >= 0) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(socketIn).split(";")[0].trim(), 16)) > 0; readLine(socketIn)) {
				receive(socketIn, n);
				all.write(responseBody, 0, responseBody.length);
			}
			readHeaders(socketIn);
			responseBody = all.toByteArray();
		} else if (responseHeader("Content-Length").length() > 0)
			receive(socketIn, Long.parseLong(responseHeader("Content-Length")));
		else
			toEnd = receive(socketIn, -1);
		fireEndTransfer("");
		if (toEnd || !keepAlive || responseHeader("Connection").equalsIgnoreCase("close") || statusLine.startsWith("HTTP/1.0"))
			closeConnection();
	}

	// reads count bytes (all, if count < 0) into the reply body or the writeTo stream; true at the end of the stream
	private boolean receive(InputStream in, long count) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		OutputStream sink = bodyOut != null ? bodyOut : replySink(body);
		byte[] buffer = new byte[bufferSize];
		int n = 0;
		for (long left = count; left != 0 && (n = in.read(buffer, 0, (int) (left < 0 || left > buffer.length ? buffer.length : left))) > 0; left -= n) {
			sink.write(buffer, 0, n);
			transferCounters[1].value += n;
		}
		if (count > 0 && n <= 0)
			throw new IOException("The connection closed before the end of the reply.");
		responseBody = body.toByteArray();
		return n < 0;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';)
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}

	// header lines up to the empty one, each ending in CRLF
	private static String readHeaders(InputStream in) throws IOException {
		StringBuilder headers = new StringBuilder();
		for (String line; (line = readLine(in)).length() > 0;)
			headers.append(line).append("\r\n");
		return headers.toString();
	}

	private static int codeOf(String statusLine) {
		String[] parts = statusLine.split(" ");
		return parts.length > 1 && parts[1].matches("\\d{3}") ? Integer.parseInt(parts[1]) : 0;
	}

	// the first value of the reply's header name, "" if it has none
	String responseHeader(String name) {
		for (String line : StringUtil.split(responseHeaders, "\r\n"))
			if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1))
				return line.substring(name.length() + 1).trim();
		return "";
	}

	// the HTTP proxy for u: the JVM's when ProxyAutoDetect finds one, else ProxyServer, else none
	private InetSocketAddress proxyFor(URL u) throws java.net.URISyntaxException {
		if (proxyAutoDetect && ProxySelector.getDefault() != null)
			for (Proxy p : ProxySelector.getDefault().select(u.toURI()))
				if (p.type() == Proxy.Type.HTTP && p.address() instanceof InetSocketAddress)
					return (InetSocketAddress) p.address();
		return proxyEnabled && proxyServer.length() > 0 ? InetSocketAddress.createUnresolved(proxyServer, proxyPort) : null;
	}

	/*
	 * the connection
	 */

	/** Opens a connection to host:port through the firewall (getProxy()), in TLS when secure. */
	public void connect(String host, int port) {
		closeConnection();
		serverName = host;
		serverPort = port;
		try {
			attach(open(host, port));
			if (secure)
				startTls(host);
		} catch (RuntimeException e) {
			closeConnection();
			throw e;
		} catch (Exception e) {
			closeConnection();
			throw new CryptoException2(e instanceof java.net.SocketTimeoutException ? 301 : 151, e.toString());
		}
		fireConnected(0, "Connected to " + host + ":" + port + ".");
		if (events != null)
			events.fireConnected();
	}

	private void attach(Socket s) throws IOException {
		socket = s;
		socketIn = new BufferedInputStream(s.getInputStream());
	}

	private void startTls(String host) throws Exception {
		if (tls == null)
			tls = new TlsSocketFactory(this, owner);
		attach(tls.secure(socket, host, serverCert));
	}

	// a socket to host:port, through the firewall if one is set
	private Socket open(String host, int port) throws IOException {
		int type = firewall.getType();
		boolean through = type != 0 && firewall.getHost().length() > 0;
		String h = through ? firewall.getHost() : host;
		int p = !through ? port : firewall.getPort() != 0 ? firewall.getPort() : type == 1 ? 80 : 1080;
		trace("Connecting to " + h + ":" + p + (through ? " (firewall)." : "."));
		Socket s = new Socket();
		try {
			s.setTcpNoDelay(noDelay);
			if (localHost.length() > 0)
				s.bind(new InetSocketAddress(localHost, 0));
			if (linger)
				s.setSoLinger(true, Math.max(timeout, 1));
			s.connect(new InetSocketAddress(h, p), timeout * 1000);
			s.setSoTimeout(readTimeout > 0 ? readTimeout : timeout * 1000);
			if (through && type == 1)
				tunnel(s, host, port, firewall.getUser().length() > 0 ? basic(firewall.getUser(), firewall.getPassword()) : "");
			else if (through && type == 2)
				socks4(s, host, port);
			else if (through && type == 3)
				socks5(s, host, port);
			return s;
		} catch (IOException | RuntimeException e) {
			s.close();
			throw e;
		}
	}

	// has the HTTP proxy on s open a tunnel to host:port (CONNECT), sending credentials unless ""
	private void tunnel(Socket s, String host, int port, String credentials) throws IOException {
		String target = host + ":" + port;
		s.getOutputStream().write(StringUtil.toBytes("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n"
				+ (credentials.length() > 0 ? "Proxy-Authorization: " + credentials + "\r\n" : "") + "\r\n"));
		String status = readLine(s.getInputStream());
		readHeaders(s.getInputStream());
		if (codeOf(status) / 100 != 2)
			throw new CryptoException2(codeOf(status) != 0 ? codeOf(status) : 151, "The proxy refused the tunnel to " + target + ": " + status);
		trace("Tunnel to " + target + ": " + status);
	}

	// has the SOCKS4 firewall on s connect to host:port, as the firewall user
	private void socks4(Socket s, String host, int port) throws IOException {
		byte[] address = InetAddress.getByName(host).getAddress();
		if (address.length != 4)
			throw new IOException("SOCKS4 reaches IPv4 addresses only, not " + host + ".");
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(new byte[] { 4, 1, (byte) (port >> 8), (byte) port });
		request.write(address);
		request.write(StringUtil.toBytes(firewall.getUser()));
		request.write(0);
		s.getOutputStream().write(request.toByteArray());
		byte[] reply = readFully(s.getInputStream(), 8);
		if (reply[1] != 90)
			throw new IOException("The SOCKS4 firewall refused the connection to " + host + ":" + port + " (code " + (reply[1] & 255) + ").");
	}

	// has the SOCKS5 firewall on s connect to host:port, with the firewall user and password if it asks (RFC 1928, 1929)
	private void socks5(Socket s, String host, int port) throws IOException {
		OutputStream out = s.getOutputStream();
		InputStream in = s.getInputStream();
		out.write(firewall.getUser().length() > 0 ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
		byte method = readFully(in, 2)[1];
		if (method == 2) {
			byte[] user = firewall.getUser().getBytes(java.nio.charset.StandardCharsets.UTF_8);
			byte[] password = firewall.getPassword().getBytes(java.nio.charset.StandardCharsets.UTF_8);
			ByteArrayOutputStream auth = new ByteArrayOutputStream();
			auth.write(1);
			auth.write(user.length);
			auth.write(user);
			auth.write(password.length);
			auth.write(password);
			out.write(auth.toByteArray());
			if (readFully(in, 2)[1] != 0)
				throw new IOException("The SOCKS5 firewall refused the user " + firewall.getUser() + ".");
		} else if (method != 0)
			throw new IOException("The SOCKS5 firewall accepts none of the offered authentication methods.");
		byte[] name = StringUtil.toBytes(host);
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(new byte[] { 5, 1, 0, 3, (byte) name.length });
		request.write(name);
		request.write(new byte[] { (byte) (port >> 8), (byte) port });
		out.write(request.toByteArray());
		byte[] reply = readFully(in, 4);
		if (reply[1] != 0)
			throw new IOException("The SOCKS5 firewall refused the connection to " + host + ":" + port + " (code " + reply[1] + ").");
		readFully(in, (reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : readFully(in, 1)[0] & 255) + 2);
	}

	private static byte[] readFully(InputStream in, int count) throws IOException {
		byte[] data = new byte[count];
		new java.io.DataInputStream(in).readFully(data);
		return data;
	}

	private void trace(String message) {
		if (traceEnabled) {
			fireLog(message);
			if (events != null)
				events.fireEvent("Log", 0, message);
		}
	}

	public boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	/** Closes the connection, if there is one. */
	public void closeConnection() {
		Socket s = socket;
		socket = null;
		route = "";
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
			fireDisconnected(0, "Disconnected from " + serverName + ":" + serverPort + ".");
		}
	}

	public void close() {
		closeConnection();
	}

	public void flush() {
		try {
			if (isConnected())
				socket.getOutputStream().flush();
		} catch (IOException e) {
			throw new CryptoException2(151, e.toString());
		}
	}

	/** Whether connect() secures the connection with TLS; gives 0 (SimpleDbClient's override gives its own result). */
	public int setSecure(boolean secure) {
		this.secure = secure;
		return 0;
	}

	public boolean isSecure() {
		return secure;
	}

	/** Whether the connection stays open for the next request to the same server. */
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setNoDelay(boolean noDelay) {
		this.noDelay = noDelay;
	}

	public void setLinger(boolean linger) {
		this.linger = linger;
	}

	public void setTimeoutMillis(int millis) {
		timeout = (millis + 999) / 1000;
	}

	public int getConnectTimeout() {
		return timeout * 1000;
	}

	/** The read timeout in milliseconds; 0: the timeout applies. */
	public void setReadTimeout(int millis) {
		readTimeout = millis;
	}

	public void setUserAgent(String agent) {
		userAgent = agent == null ? "" : agent;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setFollowRedirects(boolean follow) {
		redirectMode = follow ? 1 : 0;
	}

	public void setMaxRedirects(int count) {
		maxRedirects = count;
	}

	public int getMaxRedirects() {
		return maxRedirects;
	}

	/** Trace messages (connecting, tunnels, TLS) go to fireLog and the listener's "Log" event. */
	public void setTraceEnabled(boolean enabled) {
		traceEnabled = enabled;
	}

	public boolean isVerbose() {
		return traceEnabled;
	}

	/** How often a request was sent again on a new connection after a kept-alive one had closed. */
	public int getRetryCount() {
		return retryCount;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String name) {
		serverName = name == null ? "" : name;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setRequestBody(byte[] data) {
		setPostData(data);
	}

	public byte[] getBody() {
		return responseBody;
	}

	public String getResponseText() {
		return StringUtil.toText(responseBody);
	}

	/** Raw header lines sent with each request. */
	public void setHeaderBytes(byte[] headers) {
		setExtraHeaders(StringUtil.toText(headers));
	}

	/** Replaces the path (and query) of the URL. */
	public void setPath(String path) {
		int slash = url.indexOf('/', url.indexOf("://") + 3);
		url = (url.indexOf("://") < 0 ? "" : slash < 0 ? url : url.substring(0, slash)) + (path.startsWith("/") ? path : "/" + path);
	}

	/** The stream that receives the reply bodies instead of getBody(); null: they are kept. */
	public void writeTo(OutputStream out) {
		bodyOut = out;
	}

	/** The stream that gives the request bodies instead of the post data; null: the post data is sent. */
	public void readFrom(InputStream in) {
		bodyIn = in;
	}

	public void reset(ResetOptions options) {
		reset();
	}

	public void clearBuffers() {
		resetRequest();
		resetTransferState(0L);
	}

	public String encodeValue(String value) {
		try {
			return java.net.URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new CryptoException2(151, e.toString());
		}
	}

	// appends the request and reply to the RecordToFile file
	private void record(String request, byte[] body, String reply) throws java.io.IOException {
		if (recordToFile.length() == 0)
			return;
		FileOutputStream out = new FileOutputStream(recordToFile, true);
		try {
			out.write(StringUtil.toBytes(request));
			out.write(body);
			out.write(StringUtil.toBytes("\r\n" + reply));
			out.write(responseBody);
			out.write(StringUtil.toBytes("\r\n"));
		} finally {
			out.close();
		}
	}

	/*
	 * request bodies from a stream or a file, reply bodies to a stream or a
	 * file, a byte range, the local interface (S3Client)
	 */

	/** The bytes sent [0] and received [1] in the last request. */
	public static class Counter {
		public long value;
	}

	protected Counter[] transferCounters = { new Counter(), new Counter() };
	protected OutputStream outputStream;
	private InputStream requestStream;
	private String uploadFile = "";
	private String localFile = "";
	private FileOutputStream replyFile;
	private long localFileLength;
	private String target = "";
	private String localHost = "";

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

	/** false closes the connection. */
	public void setConnected(boolean connected) {
		if (!connected)
			closeConnection();
	}

	/** The local interface (address or host name) connections are made from. */
	public void setLocalHost(String host) {
		localHost = host == null ? "" : host;
	}

	// the available() bytes of the upload stream, which is then closed, or the upload file's
	private byte[] uploadBody() throws IOException {
		InputStream in = requestStream != null ? requestStream : new FileInputStream(uploadFile);
		try {
			byte[] data = new byte[requestStream != null ? in.available() : (int) new File(uploadFile).length()];
			int done = 0;
			for (int n; done < data.length && (n = in.read(data, done, data.length - done)) > 0;)
				done += n;
			transferCounters[0].value = done;
			return java.util.Arrays.copyOf(data, done);
		} finally {
			in.close();
		}
	}

	// where a reply body goes: a 2xx one to the output stream or the local file, if one is set; else it is kept
	private OutputStream replySink(ByteArrayOutputStream body) throws IOException {
		if (codeOf(statusLine) >= 300 || (outputStream == null && localFile.length() == 0))
			return body;
		if (outputStream == null && replyFile == null)
			replyFile = new FileOutputStream(localFile);
		return outputStream != null ? outputStream : replyFile;
	}

	private void closeReplyFile() {
		try {
			if (replyFile != null)
				replyFile.close();
		} catch (IOException e) {
		}
		replyFile = null;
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

	public void fireStatus(int code, String text) {
	}

	public void fireNotice(int code, String text) {
	}

	public void fireStartElement(String element, int count, String attributes, String text) {
	}

	public void fireEndElement(String element, int count, String text) {
	}
}

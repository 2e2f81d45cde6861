package MisaZo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers of the operations, formatters and resolvers.
 */
public class ConnectorUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Whether requests must go through the platform's HTTP client (Google App Engine). */
	public static boolean usePlatformHttpClient() {
		return System.getProperty("com.google.appengine.runtime.environment") != null;
	}

	/**
	 * Fills the proxy inputs that are not given (or the named ones) from the
	 * platform's proxy settings (https.proxyHost, https.proxyPort).
	 */
	public static void applyPlatformSettings(ConfigStore config, String[] names) {
		if (names == null)
			names = new String[] { "proxy_server", "proxy_port" };
		for (String name : names) {
			String value = System.getProperty(name.equals("proxy_port") ? "https.proxyPort" : "https.proxyHost");
			if (isEmpty(config.get(name)) && !isEmpty(value))
				config.getInputs().set(name, value);
		}
	}

	/**
	 * The output name of an attribute: its characters other than letters,
	 * digits, '_', '-' and '.' become '_'.
	 */
	public static String toAttributeName(String name) throws ConnectorException2 {
		if (isEmpty(name))
			throw ExceptionFactory.create("SimpleDB Exception", "An attribute has no name.");
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray())
			sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
		return sb.toString();
	}

	/**
	 * @return the items joined with the separator; with nullAsEmpty a null item is written as ""
	 */
	public static String join(String separator, String[] items, boolean nullAsEmpty) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(items[i] == null && nullAsEmpty ? "" : items[i]);
		}
		return sb.toString();
	}

	/**
	 * @return true for true, yes, on or 1 (any case), the default for null or empty text, else false
	 */
	public static boolean toBoolean(String value, boolean defaultValue) {
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		String v = value.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
	}

	/** @return the number value holds, the default for null or text that is not a number */
	public static int toInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String formatMessage(String pattern, String[] args) {
		return MessageFormat.format(pattern, (Object[]) args);
	}

	/*
	 * the names and helpers the S3 operations use
	 */

	public static boolean usePlatformClient() {
		return usePlatformHttpClient();
	}

	public static boolean isGoogleAppEngine() {
		return usePlatformHttpClient();
	}

	public static void preparePlatform(ConfigStore config, String[] names) {
		applyPlatformSettings(config, names);
	}

	public static void configure(ConfigStore config, String[] names) {
		applyPlatformSettings(config, names);
	}

	/** Bytes sent or received, as UTF-8 text. */
	public static String bytesToString(byte[] data) {
		return StringUtil.decodeText(data);
	}

	/** The extension of the file name in path, with its dot; "" if it has none. */
	public static String getExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/** The trimmed parts of s between separators; empty parts only if keepEmpty. */
	public static String[] split(String s, boolean keepEmpty, String separator) {
		List<String> parts = new ArrayList<String>();
		for (String part : StringUtil.split(s, separator))
			if (keepEmpty || part.trim().length() > 0)
				parts.add(part.trim());
		return parts.toArray(new String[parts.size()]);
	}

	public static String replace(String s, String from, String to) {
		return s.replace(from, to);
	}

	/** The file name (last part) of a path or URI. */
	public static String getFileName(ConfigStore config, String path) {
		String p = path.replace('\\', '/');
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** The length of a local file, given by path or file: URI. */
	public static long getFileSize(String path) {
		return new LocalFileProvider(null).getLength(path);
	}

	/** Opens a local file (path or file: URI) or an http(s) URI for reading. */
	public static InputStream openInputStream(ConfigStore config, String path) throws ConnectorException2 {
		try {
			return new FileServiceRouter(new RequestContext(new HashMap<String, String>())).openInput(path, "", false);
		} catch (IOException e) {
			throw new ConnectorException2("file_service", "Cannot open " + path + " for reading: " + e.getMessage());
		}
	}

	/** Opens a local file (path or file: URI) or an http(s) URI for writing. */
	public static OutputStream openOutputStream(ConfigStore config, String path) throws ConnectorException2 {
		try {
			return new FileServiceRouter(new RequestContext(new HashMap<String, String>())).openOutput(path, "w", false);
		} catch (IOException e) {
			throw new ConnectorException2("file_service", "Cannot open " + path + " for writing: " + e.getMessage());
		}
	}

	/** Whether s names an existing file. */
	public static boolean isFile(String s) {
		return s != null && new java.io.File(s.trim()).isFile();
	}

	/** An X.509 certificate from its PEM text, or the Base64 of its DER encoding. */
	public static java.security.cert.X509Certificate decodeCertificate(String text) throws ConnectorException2 {
		try {
			String base64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			return (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
					.generateCertificate(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(base64)));
		} catch (Exception e) {
			throw ExceptionFactory.create("SSL Exception", "The certificate is neither a file nor PEM text: " + e.getMessage());
		}
	}

	/** The name an SQL function or a formatter is registered under. */
	public static String getFunctionName(Object function) {
		String name = ExpressionParser.nameOf(function);
		return name != null ? name : FormatterFactory.getInstance().nameOf(function);
	}

	/** Whether the text is null or has no characters (white space counts). */
	public static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String base64Encode(String s) {
		return new String(ByteEncoding.toBase64(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
	}

	public static String trimEnd(String s) {
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
			end--;
		return s.substring(0, end);
	}

	/** The root of an absolute path ("/"), or "" for a relative one. */
	public static String getPathRoot(String path) {
		Path root = Paths.get(path).getRoot();
		return root == null ? "" : root.toString();
	}

	/** The text of a JSON string's content: its backslash escapes decoded. */
	public static String unescape(String s) {
		if (s == null || s.indexOf('\\') < 0)
			return s;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 == s.length()) {
				sb.append(c);
				continue;
			}
			c = s.charAt(++i);
			int e = "bfnrt".indexOf(c);
			if (e >= 0) {
				sb.append("\b\f\n\r\t".charAt(e));
			} else if (c == 'u' && i + 4 < s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

package MisaZo;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs AWS query requests with Signature Version 2: the parameters sorted
 * by name, RFC 3986 encoded, and an HMAC (SignatureMethod, HmacSHA1 unless
 * given) of "METHOD\nhost\npath\nquery" added as the Signature parameter.
 */
public class RequestSigner {
	private List<NameValuePair3> params = new ArrayList<NameValuePair3>();
	private String secretKey = "";

	public void addParam(String name, String value) {
		params.add(new NameValuePair3(name, value == null ? "" : value));
	}

	/** Adds the given parameters (NameValuePair3 entries). */
	public void addParameters(Vector list) {
		for (Object p : list)
			params.add((NameValuePair3) p);
	}

	public void clearParams() {
		params.clear();
	}

	public void reset() {
		clearParams();
	}

	/** Takes a copy of the given parameters (NameValuePair3 entries). */
	public void setParams(Vector list) {
		params = new ArrayList<NameValuePair3>(list);
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey == null ? "" : secretKey;
	}

	public void sortParams() {
		Collections.sort(params, new Comparator<NameValuePair3>() {
			public int compare(NameValuePair3 a, NameValuePair3 b) {
				return a.name.compareTo(b.name);
			}
		});
	}

	/** Adds the Timestamp, unless the request has one, and sorts the parameters. */
	public void sign() {
		for (NameValuePair3 p : params)
			if (p.name.equals("Timestamp") || p.name.equals("Expires")) {
				sortParams();
				return;
			}
		MutableText timestamp = new MutableText();
		formatTimestamp(timestamp);
		addParam("Timestamp", timestamp.getText());
		sortParams();
	}

	/** Appends the signed query string for an HTTP method on url to out. */
	public void signUrl(String url, MutableText out, String method) {
		sign();
		String query = canonicalQuery();
		out.append(query);
		out.append("&Signature=");
		out.append(encode(signature(method, url, query)));
	}

	/** Sets out to url with the signed GET query string. */
	public void signUrl(String url, MutableText out) {
		signUrlForMethod(url, out, "GET");
	}

	public void signUrlForMethod(String url, MutableText out, String method) {
		out.setText(url);
		out.append(url.indexOf('?') < 0 ? "?" : "&");
		signUrl(url, out, method);
	}

	/** Sets out to the signed form body of a POST to url. */
	public void signPostData(String url, MutableText out) {
		out.clear();
		signUrl(url, out, "POST");
	}

	/** Gives url a path ("/") when it has none. */
	public void normalizeUrl(MutableText url) {
		int host = url.indexOf("://");
		if (host >= 0 && url.indexOf("/", host + 3) < 0) {
			int query = url.indexOf("?");
			if (query < 0)
				url.append("/");
			else
				url.setText(url.getText().substring(0, query) + "/" + url.getText().substring(query));
		}
	}

	private String canonicalQuery() {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair3 p : params) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(encode(p.name)).append('=').append(encode(p.value));
		}
		return sb.toString();
	}

	private String signature(String method, String url, String query) {
		java.net.URI uri = java.net.URI.create(url);
		String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
		String toSign = method.toUpperCase() + "\n" + uri.getRawAuthority().toLowerCase() + "\n" + path + "\n" + query;
		String alg = "SHA-1";
		for (NameValuePair3 p : params)
			if (p.name.equals("SignatureMethod") && p.value.equalsIgnoreCase("HmacSHA256"))
				alg = "SHA-256";
		MutableText key = new MutableText();
		MutableText data = new MutableText();
		MutableText sig = new MutableText();
		key.setText(secretKey);
		data.setText(toSign);
		hmac(key, data, alg, sig, true);
		return sig.getText();
	}

	/** RFC 3986 encoding of the UTF-8 bytes of s. */
	public static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_' || c == '~')
				sb.append((char) c);
			else
				sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
		}
		return sb.toString();
	}

	/**
	 * HMAC of data with key (its characters taken as bytes) by the digest
	 * algorithm ("SHA-1", "SHA-256"); out gets the raw bytes, or Base64 if encode.
	 */
	public void hmac(MutableText key, MutableText data, String algorithm, MutableText out, boolean encode) {
		try {
			String name = "Hmac" + algorithm.toUpperCase().replace("-", "");
			Mac mac = Mac.getInstance(name);
			byte[] keyBytes = key.getBytes();
			mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, name));
			byte[] result = mac.doFinal(data.getText().getBytes(StandardCharsets.UTF_8));
			if (encode)
				out.setBytes(ByteEncoding.toBase64(result));
			else
				out.setBytes(result);
		} catch (Exception e) {
			throw new CryptoException2(601, "Error computing the " + algorithm + " signature: " + e.getMessage());
		}
	}

	/** Sets out to the Base64 HMAC of data. */
	public void hmacEncoded(MutableText key, MutableText data, String algorithm, MutableText out) {
		hmac(key, data, algorithm, out, true);
	}

	/** Ordering of header names (case-insensitive). */
	public static int compare(String a, String b) {
		return a.compareToIgnoreCase(b);
	}

	private static String format(String pattern, long time) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time == 0L ? System.currentTimeMillis() : time));
	}

	/** The ISO 8601 UTC timestamp of now (Signature Version 2). */
	public static void formatTimestamp(MutableText out) {
		out.setText(format("yyyy-MM-dd'T'HH:mm:ss'Z'", 0L));
	}

	/** The HTTP date of time (0: now). */
	public static void formatDate(MutableText out, long time) {
		out.setText(format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", time));
	}

	/** The HTTP date and the x-amz-date of now. */
	public static void formatDates(MutableText date, MutableText amzDate) {
		long now = System.currentTimeMillis();
		formatDate(date, now);
		amzDate.setText(format("yyyyMMdd'T'HHmmss'Z'", now));
	}

	/*
	 * the names the SNS and EC2 clients call
	 */

	public void addHeader(String name, String value) {
		addParam(name, value);
	}

	public void put(String name, String value) {
		addParam(name, value);
	}

	public void clear() {
		clearParams();
	}

	/** The signing mode; this signer has one (1: Signature Version 2 in the query), so nothing changes. */
	public void setMode(int mode) {
	}

	/**
	 * Adds the message attributes (MessageAttribute entries) as prefix.N.Name,
	 * prefix.N.Value.DataType and prefix.N.Value.StringValue (BinaryValue for
	 * binary ones), N from 1.
	 */
	public void putEntries(String prefix, Vector attributes) {
		for (int i = 0; i < attributes.size(); i++) {
			MessageAttribute a = (MessageAttribute) attributes.get(i);
			String entry = prefix + "." + (i + 1);
			addParam(entry + ".Name", a.getName());
			addParam(entry + ".Value.DataType", MessageAttribute.typeName(a.getDataType()));
			addParam(entry + (a.getDataType() == 2 ? ".Value.BinaryValue" : ".Value.StringValue"), a.getValue());
		}
	}
}

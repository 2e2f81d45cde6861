/*
 * SimpleDbServer: a stand-in for Amazon SimpleDB (API 2009-04-15), for tests on machines that
 * cannot reach AWS. It keeps domains and items in memory, checks the Signature Version 2 of each
 * request against the access and secret key it was started with, and answers in SimpleDB's XML.
 * Actions: ListDomains, CreateDomain, DeleteDomain, PutAttributes, BatchPutAttributes,
 * GetAttributes, DeleteAttributes, Select (column list or *, `quoted` names, WHERE with
 * = != < > <= >= LIKE, IS [NOT] NULL, AND, OR, NOT, INTERSECTION, parentheses, itemName(), ORDER BY on a
 * name the WHERE constrains (else InvalidSortExpression), LIMIT, NextToken).
 *
 * Start (JDK 11+ source launcher): java stubs/SimpleDbServer.java PORT ACCESSKEY SECRETKEY
 * It listens on 127.0.0.1:PORT and prints "listening on PORT" when ready.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SimpleDbServer {

	static class SdbError extends RuntimeException {
		final int status;
		final String code;

		SdbError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	// domain -> item -> attribute -> values
	final Map<String, TreeMap<String, LinkedHashMap<String, List<String>>>> domains = new TreeMap<>();
	final String accessKey;
	final String secretKey;

	SimpleDbServer(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public static void main(String[] args) throws Exception {
		SimpleDbServer sdb = new SimpleDbServer(args[1], args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", sdb::handle);
		server.start();
		System.out.println("listening on " + args[0]);
		System.out.flush();
	}

	void handle(HttpExchange ex) {
		int status = 200;
		String body;
		try {
			String query = ex.getRequestURI().getRawQuery();
			if (ex.getRequestMethod().equals("POST"))
				query = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> p = new TreeMap<>();
			for (String pair : (query == null ? "" : query).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
			checkSignature(ex, p);
			String action = p.getOrDefault("Action", "");
			String result;
			synchronized (this) {
				result = run(action, p);
			}
			body = "<?xml version=\"1.0\"?>\n<" + action + "Response xmlns=\"http://sdb.amazonaws.com/doc/2009-04-15/\">"
					+ (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
					+ "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId><BoxUsage>0.0000071759</BoxUsage></ResponseMetadata></"
					+ action + "Response>";
		} catch (SdbError e) {
			status = e.status;
			body = error(e.code, e.getMessage());
		} catch (RuntimeException | java.io.IOException e) {
			status = 500;
			body = error("InternalError", String.valueOf(e));
		}
		try {
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(status, data.length);
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	static String error(String code, String message) {
		return "<?xml version=\"1.0\"?>\n<Response><Errors><Error><Code>" + code + "</Code><Message>" + esc(message)
				+ "</Message><BoxUsage>0.0000219907</BoxUsage></Error></Errors><RequestID>" + UUID.randomUUID() + "</RequestID></Response>";
	}

	static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xFF;
			if (Character.isLetterOrDigit(c) && c < 128 || c == '-' || c == '.' || c == '_' || c == '~')
				sb.append((char) c);
			else
				sb.append(String.format("%%%02X", c));
		}
		return sb.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	void checkSignature(HttpExchange ex, Map<String, String> p) {
		if (!accessKey.equals(p.get("AWSAccessKeyId")))
			throw new SdbError(403, "InvalidClientTokenId", "The AWS Access Key Id you provided does not exist in our records.");
		if (!"2".equals(p.get("SignatureVersion")) || !p.containsKey("Signature"))
			throw new SdbError(403, "AuthFailure", "Signature Version 2 is required.");
		StringBuilder canonical = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("Signature"))
				canonical.append(canonical.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		String host = ex.getRequestHeaders().getFirst("Host");
		String path = ex.getRequestURI().getRawPath();
		String toSign = ex.getRequestMethod() + "\n" + (host == null ? "" : host.toLowerCase()) + "\n"
				+ (path == null || path.isEmpty() ? "/" : path) + "\n" + canonical;
		String alg = "HmacSHA256".equalsIgnoreCase(p.get("SignatureMethod")) ? "HmacSHA256" : "HmacSHA1";
		try {
			Mac mac = Mac.getInstance(alg);
			mac.init(new SecretKeySpec(secretKey.isEmpty() ? new byte[1] : secretKey.getBytes(StandardCharsets.UTF_8), alg));
			String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
			if (!expected.equals(p.get("Signature")))
				throw new SdbError(403, "SignatureDoesNotMatch",
						"The request signature we calculated does not match the signature you provided. Check your AWS Secret Access Key and signing method.");
		} catch (java.security.GeneralSecurityException e) {
			throw new SdbError(500, "InternalError", e.toString());
		}
	}

	TreeMap<String, LinkedHashMap<String, List<String>>> domain(Map<String, String> p) {
		String name = p.get("DomainName");
		if (name == null)
			throw new SdbError(400, "MissingParameter", "The request must contain the parameter DomainName");
		TreeMap<String, LinkedHashMap<String, List<String>>> d = domains.get(name);
		if (d == null)
			throw new SdbError(400, "NoSuchDomain", "The specified domain does not exist.");
		return d;
	}

	static String itemName(Map<String, String> p, String prefix) {
		String name = p.get(prefix + "ItemName");
		if (name == null || name.isEmpty())
			throw new SdbError(400, "MissingParameter", "The request must contain the parameter ItemName");
		return name;
	}

	// the indexes N present as prefix + N + "." + suffix, in order
	static List<Integer> indexes(Map<String, String> p, String prefix, String suffix) {
		TreeSet<Integer> found = new TreeSet<>();
		for (String k : p.keySet())
			if (k.startsWith(prefix) && k.endsWith("." + suffix)) {
				String n = k.substring(prefix.length(), k.length() - suffix.length() - 1);
				if (n.matches("\\d+"))
					found.add(Integer.parseInt(n));
			}
		return new ArrayList<>(found);
	}

	static void put(LinkedHashMap<String, List<String>> item, Map<String, String> p, String prefix) {
		Set<String> replaced = new HashSet<>();
		for (int n : indexes(p, prefix + "Attribute.", "Name")) {
			String a = prefix + "Attribute." + n + ".";
			String name = p.get(a + "Name");
			String value = p.get(a + "Value");
			if (value == null)
				throw new SdbError(400, "MissingParameter", "Attribute.Value missing for Attribute.Name='" + name + "'.");
			if ("true".equalsIgnoreCase(p.get(a + "Replace")) && replaced.add(name))
				item.remove(name);
			List<String> values = item.computeIfAbsent(name, k -> new ArrayList<>());
			if (!values.contains(value))
				values.add(value);
		}
	}

	String run(String action, Map<String, String> p) {
		switch (action) {
		case "ListDomains": {
			int max = Integer.parseInt(p.getOrDefault("MaxNumberOfDomains", "100"));
			if (max < 1 || max > 100)
				throw new SdbError(400, "InvalidParameterValue", "Value (" + max + ") for parameter MaxNumberOfDomains is invalid. MaxNumberOfDomains must be between 1 and 100.");
			List<String> names = new ArrayList<>(domains.keySet());
			int start = p.containsKey("NextToken") ? token(p.get("NextToken")) : 0;
			StringBuilder sb = new StringBuilder();
			for (int i = start; i < Math.min(names.size(), start + max); i++)
				sb.append("<DomainName>").append(esc(names.get(i))).append("</DomainName>");
			if (start + max < names.size())
				sb.append("<NextToken>").append(token(start + max)).append("</NextToken>");
			return sb.toString();
		}
		case "CreateDomain": {
			String name = p.getOrDefault("DomainName", "");
			if (!name.matches("[a-zA-Z0-9_.-]{3,255}"))
				throw new SdbError(400, "InvalidParameterValue", "Value (" + name + ") for parameter DomainName is invalid.");
			domains.putIfAbsent(name, new TreeMap<>());
			return null;
		}
		case "DeleteDomain":
			domains.remove(p.getOrDefault("DomainName", ""));
			return null;
		case "PutAttributes": {
			TreeMap<String, LinkedHashMap<String, List<String>>> d = domain(p);
			String name = itemName(p, "");
			LinkedHashMap<String, List<String>> item = d.computeIfAbsent(name, k -> new LinkedHashMap<>());
			put(item, p, "");
			if (item.isEmpty())
				d.remove(name);
			return null;
		}
		case "BatchPutAttributes": {
			TreeMap<String, LinkedHashMap<String, List<String>>> d = domain(p);
			for (int i : indexes(p, "Item.", "ItemName")) {
				String name = itemName(p, "Item." + i + ".");
				LinkedHashMap<String, List<String>> item = d.computeIfAbsent(name, k -> new LinkedHashMap<>());
				put(item, p, "Item." + i + ".");
				if (item.isEmpty())
					d.remove(name);
			}
			return null;
		}
		case "GetAttributes": {
			LinkedHashMap<String, List<String>> item = domain(p).get(itemName(p, ""));
			Set<String> wanted = new HashSet<>();
			for (Map.Entry<String, String> e : p.entrySet())
				if (e.getKey().startsWith("AttributeName."))
					wanted.add(e.getValue());
			StringBuilder sb = new StringBuilder();
			if (item != null)
				for (Map.Entry<String, List<String>> a : item.entrySet())
					if (wanted.isEmpty() || wanted.contains(a.getKey()))
						for (String v : a.getValue())
							sb.append(attribute(a.getKey(), v));
			return sb.toString();
		}
		case "DeleteAttributes": {
			TreeMap<String, LinkedHashMap<String, List<String>>> d = domain(p);
			String name = itemName(p, "");
			LinkedHashMap<String, List<String>> item = d.get(name);
			List<Integer> attrs = indexes(p, "Attribute.", "Name");
			if (item == null)
				return null;
			if (attrs.isEmpty())
				d.remove(name);
			for (int n : attrs) {
				String a = p.get("Attribute." + n + ".Name");
				String v = p.get("Attribute." + n + ".Value");
				if (v == null)
					item.remove(a);
				else if (item.containsKey(a)) {
					item.get(a).remove(v);
					if (item.get(a).isEmpty())
						item.remove(a);
				}
			}
			if (item.isEmpty())
				d.remove(name);
			return null;
		}
		case "Select":
			return new Select(p.getOrDefault("SelectExpression", "")).run(p.get("NextToken"));
		default:
			throw new SdbError(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
		}
	}

	static String attribute(String name, String value) {
		return "<Attribute><Name>" + esc(name) + "</Name><Value>" + esc(value) + "</Value></Attribute>";
	}

	static String token(int offset) {
		return Base64.getEncoder().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
	}

	static int token(String token) {
		try {
			String s = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
			return Integer.parseInt(s.substring("offset:".length()));
		} catch (RuntimeException e) {
			throw new SdbError(400, "InvalidNextToken", "The specified next token is not valid.");
		}
	}

	/** A select expression, parsed from its text, run on the domains. */
	class Select {
		final List<String> tokens = new ArrayList<>();
		final Set<String> constrained = new HashSet<>(); // names a predicate other than "is null" constrains
		int pos;

		Select(String text) {
			// tokens: `names`, 'strings' / "strings" (kept with their quote), words, operators, punctuation
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '`' || c == '\'' || c == '"') {
					StringBuilder sb = new StringBuilder().append(c);
					i++;
					while (true) {
						if (i >= text.length())
							throw invalid("unterminated " + c);
						if (text.charAt(i) == c) {
							if (i + 1 < text.length() && text.charAt(i + 1) == c) {
								sb.append(c);
								i += 2;
								continue;
							}
							i++;
							break;
						}
						sb.append(text.charAt(i++));
					}
					tokens.add(sb.toString());
				} else if ("<>!=".indexOf(c) >= 0) {
					int j = i + 1;
					if (j < text.length() && (text.charAt(j) == '=' || (c == '<' && text.charAt(j) == '>')))
						j++;
					tokens.add(text.substring(i, j));
					i = j;
				} else if ("(),*".indexOf(c) >= 0) {
					tokens.add(String.valueOf(c));
					i++;
				} else {
					int j = i;
					while (j < text.length() && !Character.isWhitespace(text.charAt(j)) && "<>!=(),*`'\"".indexOf(text.charAt(j)) < 0)
						j++;
					tokens.add(text.substring(i, j));
					i = j;
				}
			}
		}

		SdbError invalid(String why) {
			return new SdbError(400, "InvalidQueryExpression", "The specified query expression syntax is not valid: " + why);
		}

		String peek() {
			return pos < tokens.size() ? tokens.get(pos) : "";
		}

		boolean accept(String word) {
			if (peek().equalsIgnoreCase(word)) {
				pos++;
				return true;
			}
			return false;
		}

		void expect(String word) {
			if (!accept(word))
				throw invalid("expected " + word + " at '" + peek() + "'");
		}

		// an attribute name, or itemName()
		String name() {
			String t = peek();
			pos++;
			if (t.startsWith("`"))
				return t.substring(1);
			if (t.isEmpty() || t.startsWith("'") || t.startsWith("\"") || "(),*".contains(t))
				throw invalid("expected a name at '" + t + "'");
			if (t.equalsIgnoreCase("itemName") && accept("(")) {
				expect(")");
				return "itemName()";
			}
			return t;
		}

		String value() {
			String t = peek();
			pos++;
			if (!t.startsWith("'") && !t.startsWith("\""))
				throw invalid("expected a quoted value at '" + t + "'");
			return t.substring(1);
		}

		String run(String nextToken) {
			expect("select");
			List<String> columns = new ArrayList<>();
			if (!accept("*"))
				do
					columns.add(name());
				while (accept(","));
			expect("from");
			String domainName = name();
			TreeMap<String, LinkedHashMap<String, List<String>>> d = domains.get(domainName);
			if (d == null)
				throw new SdbError(400, "NoSuchDomain", "The specified domain does not exist.");
			Predicate where = accept("where") ? intersection() : item -> true;
			String orderBy = null;
			boolean desc = false;
			if (accept("order")) {
				expect("by");
				orderBy = name();
				desc = accept("desc");
				if (!desc)
					accept("asc");
				if (!constrained.contains(orderBy))
					throw new SdbError(400, "InvalidSortExpression", "The sort attribute must be present in at least one of the predicates, and the predicate cannot contain the is null operator.");
			}
			int limit = 100;
			if (accept("limit")) {
				try {
					limit = Integer.parseInt(peek());
				} catch (NumberFormatException e) {
					throw invalid("LIMIT takes a number");
				}
				pos++;
				if (limit < 1 || limit > 2500)
					throw invalid("LIMIT must be between 1 and 2500");
			}
			if (pos < tokens.size())
				throw invalid("unexpected '" + peek() + "'");

			List<Map.Entry<String, LinkedHashMap<String, List<String>>>> items = new ArrayList<>();
			for (Map.Entry<String, LinkedHashMap<String, List<String>>> e : d.entrySet())
				if (where.test(e))
					items.add(e);
			if (orderBy != null) {
				final String key = orderBy;
				Comparator<Map.Entry<String, LinkedHashMap<String, List<String>>>> byValue = Comparator.comparing(
						e -> values(e, key).isEmpty() ? "" : Collections.min(values(e, key)));
				items.sort(desc ? byValue.reversed() : byValue);
			}
			int start = nextToken == null ? 0 : token(nextToken);
			StringBuilder sb = new StringBuilder();
			for (int i = start; i < Math.min(items.size(), start + limit); i++) {
				Map.Entry<String, LinkedHashMap<String, List<String>>> e = items.get(i);
				sb.append("<Item><Name>").append(esc(e.getKey())).append("</Name>");
				for (Map.Entry<String, List<String>> a : e.getValue().entrySet())
					if (columns.isEmpty() || columns.contains(a.getKey()))
						for (String v : a.getValue())
							sb.append(attribute(a.getKey(), v));
				sb.append("</Item>");
			}
			if (start + limit < items.size())
				sb.append("<NextToken>").append(token(start + limit)).append("</NextToken>");
			return sb.toString();
		}

		List<String> values(Map.Entry<String, LinkedHashMap<String, List<String>>> item, String name) {
			if (name.equals("itemName()"))
				return Collections.singletonList(item.getKey());
			List<String> v = item.getValue().get(name);
			return v == null ? Collections.emptyList() : v;
		}

		Predicate intersection() {
			Predicate left = or();
			while (accept("intersection")) {
				Predicate l = left, r = or();
				left = item -> l.test(item) && r.test(item);
			}
			return left;
		}

		Predicate or() {
			Predicate left = and();
			while (accept("or")) {
				Predicate l = left, r = and();
				left = item -> l.test(item) || r.test(item);
			}
			return left;
		}

		Predicate and() {
			Predicate left = unary();
			while (accept("and")) {
				Predicate l = left, r = unary();
				left = item -> l.test(item) && r.test(item);
			}
			return left;
		}

		Predicate unary() {
			if (accept("not")) {
				Predicate p = unary();
				return item -> !p.test(item);
			}
			if (accept("(")) {
				Predicate p = or();
				expect(")");
				return p;
			}
			String name = name();
			if (accept("is")) {
				boolean not = accept("not");
				expect("null");
				if (not)
					constrained.add(name);
				return item -> values(item, name).isEmpty() == !not;
			}
			constrained.add(name);
			boolean not = accept("not");
			if (accept("like")) {
				String pattern = value();
				StringJoiner regex = new StringJoiner(".*");
				for (String part : pattern.split("%", -1))
					regex.add(java.util.regex.Pattern.quote(part));
				String full = regex.toString();
				return item -> values(item, name).stream().anyMatch(v -> v.matches("(?s)" + full)) != not;
			}
			if (not)
				throw invalid("expected LIKE after NOT");
			String op = peek();
			pos++;
			String value = value();
			switch (op) {
			case "=":
				return item -> values(item, name).stream().anyMatch(v -> v.compareTo(value) == 0);
			case "!=":
			case "<>":
				return item -> values(item, name).stream().anyMatch(v -> v.compareTo(value) != 0);
			case "<":
				return item -> values(item, name).stream().anyMatch(v -> v.compareTo(value) < 0);
			case ">":
				return item -> values(item, name).stream().anyMatch(v -> v.compareTo(value) > 0);
			case "<=":
				return item -> values(item, name).stream().anyMatch(v -> v.compareTo(value) <= 0);
			case ">=":
				return item -> values(item, name).stream().anyMatch(v -> v.compareTo(value) >= 0);
			default:
				throw invalid("unknown operator '" + op + "'");
			}
		}
	}

	interface Predicate {
		boolean test(Map.Entry<String, LinkedHashMap<String, List<String>>> item);
	}
}

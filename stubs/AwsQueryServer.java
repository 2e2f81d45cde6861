/*
 * AwsQueryServer: a stand-in for the AWS query services the clients call (SimpleDB, SNS, SES and EC2;
 * no two share an action name) and for a browser-style form upload, for tests on machines that
 * cannot reach AWS. Each service keeps its state in memory and answers in its own XML, errors too
 * (SNS and SES an ErrorResponse, SimpleDB and EC2 a Response with Errors).
 * Requests are checked against the access and secret key it was started with: Signature Version 2
 * (HmacSHA1 or HmacSHA256) for SimpleDB, SNS and EC2, which must also give their Version; SES's
 * AWS3-HTTPS X-Amzn-Authorization header (an HMAC of the Date header).
 * SimpleDB (API 2009-04-15): ListDomains, CreateDomain, DeleteDomain, PutAttributes, BatchPutAttributes,
 * GetAttributes, DeleteAttributes, Select (column list or *, `quoted` names, WHERE with
 * = != < > <= >= LIKE, IS [NOT] NULL, AND, OR, NOT, INTERSECTION, parentheses, itemName(), ORDER BY on a
 * name the WHERE constrains (else InvalidSortExpression), LIMIT, NextToken).
 * SNS, SES and EC2: see the classes Sns, Ses and Ec2 below. Form uploads: see Forms.
 * Amazon's Product Advertising API (ECS, GET /onca/xml; its own checks of the signature, timestamp and
 * associate tag), which Amazon has shut down: see Ecs.
 *
 * Start (JDK 11+ source launcher): java stubs/AwsQueryServer.java PORT ACCESSKEY SECRETKEY [PAGESIZE]
 * (PAGESIZE: the longest page of an SNS list, 100 by default).
 * It listens on 127.0.0.1:PORT and prints "listening on PORT" when ready.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AwsQueryServer {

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

	int pageSize = 100; // the longest page of an SNS list
	final Sns sns = new Sns();
	final Ses ses = new Ses();
	final Ec2 ec2 = new Ec2();
	final Forms forms = new Forms();
	final Ecs ecs = new Ecs();

	AwsQueryServer(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public static void main(String[] args) throws Exception {
		AwsQueryServer sdb = new AwsQueryServer(args[1], args[2]);
		if (args.length > 3)
			sdb.pageSize = Integer.parseInt(args[3]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", sdb::handle);
		server.createContext("/forms/", sdb.forms::handle);
		server.createContext("/ses/messages/", sdb.ses::message);
		server.createContext("/onca/", sdb.ecs::handle);
		server.start();
		System.out.println("listening on " + args[0]);
		System.out.flush();
	}

	void handle(HttpExchange ex) {
		int status = 200;
		String body;
		String action = "";
		try {
			String query = ex.getRequestURI().getRawQuery();
			if (ex.getRequestMethod().equals("POST"))
				query = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> p = params(query);
			action = p.getOrDefault("Action", "");
			if (SES_ACTIONS.contains(action))
				ses.checkAuthorization(ex, accessKey);
			else
				checkSignature(ex, p, new SdbError(403, "AuthFailure", "Signature Version 2 is required."));
			if ((SNS_ACTIONS.contains(action) || EC2_ACTIONS.contains(action)) && !p.containsKey("Version"))
				throw new SdbError(400, "MissingParameter", "The request must contain the parameter Version");
			if (SNS_ACTIONS.contains(action) && !p.get("Version").equals("2010-03-31"))
				throw new SdbError(400, "NoSuchVersion", "The requested version (" + p.get("Version") + ") of service AmazonSNS does not exist");
			String result;
			synchronized (this) {
				result = SNS_ACTIONS.contains(action) ? sns.run(action, p) : SES_ACTIONS.contains(action) ? ses.run(action, p)
						: EC2_ACTIONS.contains(action) ? ec2.run(action, p) : run(action, p);
			}
			if (EC2_ACTIONS.contains(action))
				body = "<?xml version=\"1.0\"?>\n<" + action + "Response xmlns=\"http://ec2.amazonaws.com/doc/" + p.get("Version") + "/\"><requestId>"
						+ UUID.randomUUID() + "</requestId>" + result + "</" + action + "Response>";
			else if (SNS_ACTIONS.contains(action) || SES_ACTIONS.contains(action))
				body = "<?xml version=\"1.0\"?>\n<" + action + "Response xmlns=\"" + namespace(action) + "\">"
						+ (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
						+ "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
			else
				body = "<?xml version=\"1.0\"?>\n<" + action + "Response xmlns=\"http://sdb.amazonaws.com/doc/2009-04-15/\">"
						+ (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
						+ "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId><BoxUsage>0.0000071759</BoxUsage></ResponseMetadata></"
						+ action + "Response>";
		} catch (SdbError e) {
			status = e.status;
			body = error(action, e.code, e.getMessage());
		} catch (RuntimeException | java.io.IOException e) {
			status = 500;
			body = error(action, "InternalError", String.valueOf(e));
		}
		answer(ex, status, "text/xml", body);
	}

	// sends the reply, or drops the connection if it cannot
	static void answer(HttpExchange ex, int status, String type, String body) {
		try {
			reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			ex.close();
		}
	}

	// the name=value pairs of a query string, decoded
	static Map<String, String> params(String query) {
		Map<String, String> p = new TreeMap<>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		return p;
	}

	// the error in the shape of the action's service: SNS and SES an ErrorResponse, SimpleDB and EC2 a Response
	static String error(String action, String code, String message) {
		if (!SNS_ACTIONS.contains(action) && !SES_ACTIONS.contains(action))
			return error(code, message);
		return "<?xml version=\"1.0\"?>\n<ErrorResponse xmlns=\"" + namespace(action) + "\"><Error><Type>Sender</Type><Code>" + code
				+ "</Code><Message>" + esc(message) + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
	}

	static String namespace(String action) {
		return SNS_ACTIONS.contains(action) ? "http://sns.amazonaws.com/doc/2010-03-31/" : "http://ses.amazonaws.com/doc/2010-12-01/";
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

	// the access key and the Signature Version 2 of a request; unsigned: the service's error for a request without one
	void checkSignature(HttpExchange ex, Map<String, String> p, SdbError unsigned) {
		if (!accessKey.equals(p.get("AWSAccessKeyId")))
			throw new SdbError(403, "InvalidClientTokenId", "The AWS Access Key Id you provided does not exist in our records.");
		if (!"2".equals(p.get("SignatureVersion")) || !p.containsKey("Signature"))
			throw unsigned;
		StringBuilder canonical = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("Signature"))
				canonical.append(canonical.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		String host = ex.getRequestHeaders().getFirst("Host");
		String path = ex.getRequestURI().getRawPath();
		String toSign = ex.getRequestMethod() + "\n" + (host == null ? "" : host.toLowerCase()) + "\n"
				+ (path == null || path.isEmpty() ? "/" : path) + "\n" + canonical;
		String alg = "HmacSHA256".equalsIgnoreCase(p.get("SignatureMethod")) ? "HmacSHA256" : "HmacSHA1";
		checkHmac(alg, toSign, p.get("Signature"));
	}

	void checkHmac(String alg, String signed, String signature) {
		if (!Base64.getEncoder().encodeToString(hmac(alg, secretKey.getBytes(StandardCharsets.UTF_8), signed)).equals(signature))
			throw new SdbError(403, "SignatureDoesNotMatch",
					"The request signature we calculated does not match the signature you provided. Check your AWS Secret Access Key and signing method.");
	}

	static byte[] hmac(String alg, byte[] key, String data) {
		try {
			Mac mac = Mac.getInstance(alg);
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, alg));
			return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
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

	/*
	 * shared by SNS, SES and EC2
	 */

	static final String ACCOUNT = "123456789012";
	static final Set<String> SNS_ACTIONS = new HashSet<>(Arrays.asList("CreateTopic", "DeleteTopic", "ListTopics", "GetTopicAttributes",
			"SetTopicAttributes", "Subscribe", "ConfirmSubscription", "Unsubscribe", "ListSubscriptions", "ListSubscriptionsByTopic",
			"GetSubscriptionAttributes", "SetSubscriptionAttributes", "Publish", "CreatePlatformApplication", "DeletePlatformApplication",
			"ListPlatformApplications", "GetPlatformApplicationAttributes", "SetPlatformApplicationAttributes", "CreatePlatformEndpoint",
			"DeleteEndpoint", "ListEndpointsByPlatformApplication", "GetEndpointAttributes", "SetEndpointAttributes"));
	static final Set<String> SES_ACTIONS = new HashSet<>(Arrays.asList("VerifyEmailIdentity", "VerifyDomainIdentity", "DeleteIdentity",
			"ListIdentities", "GetIdentityVerificationAttributes", "GetIdentityNotificationAttributes", "SetIdentityNotificationTopic",
			"SetIdentityFeedbackForwardingEnabled", "GetSendQuota", "GetSendStatistics", "SendRawEmail"));
	static final Set<String> EC2_ACTIONS = new HashSet<>(Arrays.asList("CreateKeyPair", "DescribeKeyPairs", "DeleteKeyPair",
			"CreateSecurityGroup", "AuthorizeSecurityGroupIngress", "DescribeSecurityGroups", "DeleteSecurityGroup", "RegisterImage",
			"DeregisterImage", "DescribeImages", "RunInstances", "DescribeInstances", "StartInstances", "StopInstances", "TerminateInstances",
			"RebootInstances", "GetConsoleOutput", "CreateTags", "AllocateAddress", "AssociateAddress", "DisassociateAddress",
			"ReleaseAddress", "DescribeAddresses", "DescribeAvailabilityZones"));

	// "<entry><key>K</key><value>V</value></entry>" for each attribute
	static String entries(Map<String, String> attributes) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : attributes.entrySet())
			sb.append("<entry><key>").append(esc(e.getKey())).append("</key><value>").append(esc(e.getValue())).append("</value></entry>");
		return sb.toString();
	}

	// the attributes given as prefix.entry.N.key / prefix.entry.N.value
	static Map<String, String> entriesOf(Map<String, String> p, String prefix) {
		Map<String, String> attributes = new LinkedHashMap<>();
		for (int n : indexes(p, prefix + ".entry.", "key"))
			attributes.put(p.get(prefix + ".entry." + n + ".key"), p.getOrDefault(prefix + ".entry." + n + ".value", ""));
		return attributes;
	}

	// the values of prefix.N (N from 1, as AWS numbers them), in order of N
	static List<String> members(Map<String, String> p, String prefix) {
		TreeMap<Integer, String> found = new TreeMap<>();
		for (Map.Entry<String, String> e : p.entrySet())
			if (e.getKey().startsWith(prefix) && e.getKey().substring(prefix.length()).matches("[1-9]\\d*"))
				found.put(Integer.parseInt(e.getKey().substring(prefix.length())), e.getValue());
		return new ArrayList<>(found.values());
	}

	static String required(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty())
			throw new SdbError(400, "MissingParameter", "The request must contain the parameter " + name + ".");
		return v;
	}

	// one page of a list: the members from NextToken on, then the next NextToken if more are left
	String page(List<String> members, Map<String, String> p, String listName) {
		int start = p.containsKey("NextToken") ? token(p.get("NextToken")) : 0;
		StringBuilder sb = new StringBuilder("<" + listName + ">");
		for (int i = start; i < Math.min(members.size(), start + pageSize); i++)
			sb.append("<member>").append(members.get(i)).append("</member>");
		sb.append("</" + listName + ">");
		if (start + pageSize < members.size())
			sb.append("<NextToken>").append(token(start + pageSize)).append("</NextToken>");
		return sb.toString();
	}

	static String hex(int length) {
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		while (sb.length() < length)
			sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}

	/**
	 * SNS (2010-03-31): topics and their attributes, subscriptions (email, email-json, http and https
	 * ones wait for ConfirmSubscription with the token SNS would send), Publish to a topic or an
	 * endpoint, platform applications and their endpoints. Lists page by pageSize.
	 */
	class Sns {
		final String prefix = "arn:aws:sns:us-east-1:" + ACCOUNT + ":";
		final Map<String, Map<String, String>> topics = new LinkedHashMap<>(); // arn -> the attributes set
		final Map<String, Integer> deleted = new HashMap<>(); // topic arn -> its subscriptions deleted
		final Map<String, Map<String, String>> subscriptions = new LinkedHashMap<>(); // arn -> TopicArn, Protocol, Endpoint, Token, Pending, ...
		final Map<String, Map<String, String>> applications = new LinkedHashMap<>();
		final Map<String, Map<String, String>> endpoints = new LinkedHashMap<>();

		Map<String, String> find(Map<String, Map<String, String>> map, String arn, String what) {
			Map<String, String> found = map.get(arn);
			if (found == null)
				throw new SdbError(404, "NotFound", what + " does not exist");
			return found;
		}

		Map<String, String> topic(String arn) {
			return find(topics, arn, "Topic");
		}

		String subscriptionMember(String arn) {
			Map<String, String> s = subscriptions.get(arn);
			return "<TopicArn>" + esc(s.get("TopicArn")) + "</TopicArn><Protocol>" + s.get("Protocol") + "</Protocol><SubscriptionArn>"
					+ (s.containsKey("Pending") ? "PendingConfirmation" : esc(arn)) + "</SubscriptionArn><Owner>" + ACCOUNT + "</Owner><Endpoint>"
					+ esc(s.get("Endpoint")) + "</Endpoint>";
		}

		void setAttribute(Map<String, String> attributes, Map<String, String> p, String... names) {
			String name = required(p, "AttributeName");
			if (!Arrays.asList(names).contains(name))
				throw new SdbError(400, "InvalidParameter", "Invalid parameter: AttributeName");
			attributes.put(name, p.getOrDefault("AttributeValue", ""));
		}

		boolean validEndpoint(String protocol, String endpoint) {
			switch (protocol) {
			case "email":
			case "email-json":
				return endpoint.matches("[^@\\s]+@[^@\\s]+");
			case "http":
			case "https":
				return endpoint.startsWith(protocol + "://");
			case "sms":
				return endpoint.matches("\\+?[0-9-]+");
			case "sqs":
				return endpoint.startsWith("arn:aws:sqs:");
			case "application":
				return endpoints.containsKey(endpoint);
			default:
				throw new SdbError(400, "InvalidParameter", "Invalid parameter: Amazon SNS does not support this protocol string: " + protocol);
			}
		}

		// an application's attributes without its credentials, which SNS never gives back
		Map<String, String> visible(Map<String, String> attributes) {
			Map<String, String> a = new LinkedHashMap<>(attributes);
			a.remove("PlatformCredential");
			a.remove("PlatformPrincipal");
			return a;
		}

		String run(String action, Map<String, String> p) {
			switch (action) {
			case "CreateTopic": {
				String name = required(p, "Name");
				if (!name.matches("[A-Za-z0-9_-]{1,256}"))
					throw new SdbError(400, "InvalidParameter", "Invalid parameter: Topic Name");
				topics.putIfAbsent(prefix + name, new LinkedHashMap<>());
				return "<TopicArn>" + prefix + name + "</TopicArn>";
			}
			case "DeleteTopic": {
				String arn = required(p, "TopicArn");
				topics.remove(arn);
				subscriptions.values().removeIf(s -> s.get("TopicArn").equals(arn));
				return null;
			}
			case "ListTopics": {
				List<String> members = new ArrayList<>();
				for (String arn : topics.keySet())
					members.add("<TopicArn>" + esc(arn) + "</TopicArn>");
				return page(members, p, "Topics");
			}
			case "GetTopicAttributes": {
				String arn = required(p, "TopicArn");
				Map<String, String> a = new LinkedHashMap<>();
				a.put("TopicArn", arn);
				a.put("Owner", ACCOUNT);
				a.put("Policy", "{\"Version\":\"2008-10-17\",\"Statement\":[{\"Effect\":\"Allow\",\"Principal\":{\"AWS\":\"*\"},\"Action\":\"SNS:Publish\",\"Resource\":\"" + arn + "\"}]}");
				a.put("DisplayName", "");
				a.put("EffectiveDeliveryPolicy", "{\"http\":{\"defaultHealthyRetryPolicy\":{\"numRetries\":3}}}");
				a.putAll(topic(arn));
				long pending = subscriptions.values().stream().filter(s -> s.get("TopicArn").equals(arn) && s.containsKey("Pending")).count();
				long confirmed = subscriptions.values().stream().filter(s -> s.get("TopicArn").equals(arn) && !s.containsKey("Pending")).count();
				a.put("SubscriptionsPending", "" + pending);
				a.put("SubscriptionsConfirmed", "" + confirmed);
				a.put("SubscriptionsDeleted", "" + deleted.getOrDefault(arn, 0));
				return "<Attributes>" + entries(a) + "</Attributes>";
			}
			case "SetTopicAttributes":
				setAttribute(topic(required(p, "TopicArn")), p, "DisplayName", "Policy", "DeliveryPolicy");
				return null;
			case "Subscribe": {
				String topicArn = required(p, "TopicArn");
				topic(topicArn);
				String protocol = required(p, "Protocol"), endpoint = required(p, "Endpoint");
				if (!validEndpoint(protocol, endpoint))
					throw new SdbError(400, "InvalidParameter", "Invalid parameter: Endpoint");
				for (Map.Entry<String, Map<String, String>> e : subscriptions.entrySet())
					if (e.getValue().get("TopicArn").equals(topicArn) && e.getValue().get("Protocol").equals(protocol)
							&& e.getValue().get("Endpoint").equals(endpoint))
						return "<SubscriptionArn>" + (e.getValue().containsKey("Pending") ? "pending confirmation" : esc(e.getKey())) + "</SubscriptionArn>";
				Map<String, String> s = new LinkedHashMap<>();
				s.put("TopicArn", topicArn);
				s.put("Protocol", protocol);
				s.put("Endpoint", endpoint);
				boolean pending = protocol.startsWith("email") || protocol.startsWith("http");
				if (pending) {
					s.put("Pending", "true");
					s.put("Token", hex(64));
				}
				String arn = topicArn + ":" + UUID.randomUUID();
				subscriptions.put(arn, s);
				return "<SubscriptionArn>" + (pending ? "pending confirmation" : esc(arn)) + "</SubscriptionArn>";
			}
			case "ConfirmSubscription": {
				String topicArn = required(p, "TopicArn"), token = required(p, "Token");
				for (Map.Entry<String, Map<String, String>> e : subscriptions.entrySet())
					if (e.getValue().get("TopicArn").equals(topicArn) && token.equals(e.getValue().get("Token"))) {
						e.getValue().remove("Pending");
						return "<SubscriptionArn>" + esc(e.getKey()) + "</SubscriptionArn>";
					}
				throw new SdbError(400, "InvalidParameter", "Invalid token");
			}
			case "Unsubscribe": {
				String arn = required(p, "SubscriptionArn");
				deleted.merge(find(subscriptions, arn, "Subscription").get("TopicArn"), 1, Integer::sum);
				subscriptions.remove(arn);
				return null;
			}
			case "ListSubscriptions":
			case "ListSubscriptionsByTopic": {
				String topicArn = action.equals("ListSubscriptions") ? null : required(p, "TopicArn");
				if (topicArn != null)
					topic(topicArn);
				List<String> members = new ArrayList<>();
				for (Map.Entry<String, Map<String, String>> e : subscriptions.entrySet())
					if (topicArn == null || e.getValue().get("TopicArn").equals(topicArn))
						members.add(subscriptionMember(e.getKey()));
				return page(members, p, "Subscriptions");
			}
			case "GetSubscriptionAttributes": {
				String arn = required(p, "SubscriptionArn");
				Map<String, String> s = find(subscriptions, arn, "Subscription"), a = new LinkedHashMap<>();
				a.put("SubscriptionArn", arn);
				a.put("TopicArn", s.get("TopicArn"));
				a.put("Owner", ACCOUNT);
				a.put("ConfirmationWasAuthenticated", "" + !s.containsKey("Pending"));
				for (String name : new String[] { "DeliveryPolicy", "RawMessageDelivery" })
					if (s.containsKey(name))
						a.put(name, s.get(name));
				return "<Attributes>" + entries(a) + "</Attributes>";
			}
			case "SetSubscriptionAttributes":
				setAttribute(find(subscriptions, required(p, "SubscriptionArn"), "Subscription"), p, "DeliveryPolicy", "RawMessageDelivery");
				return null;
			case "Publish": {
				String target = p.containsKey("TargetArn") ? p.get("TargetArn") : required(p, "TopicArn");
				if (target.contains(":endpoint/")) {
					if (!"true".equals(find(endpoints, target, "Endpoint").get("Enabled")))
						throw new SdbError(400, "EndpointDisabled", "Endpoint is disabled");
				} else
					topic(target);
				String message = required(p, "Message");
				if (message.getBytes(StandardCharsets.UTF_8).length > 262144)
					throw new SdbError(400, "InvalidParameter", "Invalid parameter: Message too long");
				if (p.getOrDefault("Subject", "").length() > 100)
					throw new SdbError(400, "InvalidParameter", "Invalid parameter: Subject");
				String text = "\"([^\"\\\\\\x00-\\x1f]|\\\\[\"\\\\/bfnrt]|\\\\u[0-9a-fA-F]{4})*+\"", member = "\\s*" + text + "\\s*:\\s*" + text + "\\s*";
				if ("json".equals(p.get("MessageStructure")) && !message.matches("\\s*\\{" + member + "(," + member + ")*\\}\\s*"))
					throw new SdbError(400, "InvalidParameter", "Invalid parameter: Message Structure - JSON message body failed to parse");
				if ("json".equals(p.get("MessageStructure")) && !message.matches("(?s)\\s*\\{.*\"default\"\\s*:.*\\}\\s*"))
					throw new SdbError(400, "InvalidParameter", "Invalid parameter: Message Structure - No default entry in JSON message body");
				for (int n : indexes(p, "MessageAttributes.entry.", "Name")) {
					String entry = "MessageAttributes.entry." + n + ".";
					String type = p.getOrDefault(entry + "Value.DataType", "");
					String value = p.getOrDefault(entry + (type.startsWith("Binary") ? "Value.BinaryValue" : "Value.StringValue"), "");
					if (!type.matches("(String|Number|Binary)(\\..+)?") || value.isEmpty()
							|| type.startsWith("Number") && !value.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?"))
						throw new SdbError(400, "ParameterValueInvalid", "The message attribute '" + p.get(entry + "Name") + "' has an invalid message attribute type or value.");
				}
				return "<MessageId>" + UUID.randomUUID() + "</MessageId>";
			}
			case "CreatePlatformApplication": {
				String name = required(p, "Name"), platform = required(p, "Platform");
				if (!Arrays.asList("ADM", "APNS", "APNS_SANDBOX", "GCM", "BAIDU", "MPNS", "WNS").contains(platform))
					throw new SdbError(400, "InvalidParameter", "Invalid parameter: Platform");
				Map<String, String> a = entriesOf(p, "Attributes");
				for (String needed : platform.startsWith("APNS") ? new String[] { "PlatformCredential", "PlatformPrincipal" } : new String[] { "PlatformCredential" })
					if (!a.containsKey(needed))
						throw new SdbError(400, "InvalidParameter", "Invalid parameter: Attributes Reason: " + needed + " attribute is required");
				String arn = prefix + "app/" + platform + "/" + name;
				applications.put(arn, a);
				return "<PlatformApplicationArn>" + esc(arn) + "</PlatformApplicationArn>";
			}
			case "DeletePlatformApplication": {
				String arn = required(p, "PlatformApplicationArn");
				applications.remove(arn);
				endpoints.keySet().removeIf(e -> e.startsWith(arn.replace(":app/", ":endpoint/") + "/"));
				return null;
			}
			case "ListPlatformApplications": {
				List<String> members = new ArrayList<>();
				for (Map.Entry<String, Map<String, String>> e : applications.entrySet())
					members.add("<PlatformApplicationArn>" + esc(e.getKey()) + "</PlatformApplicationArn><Attributes>" + entries(visible(e.getValue())) + "</Attributes>");
				return page(members, p, "PlatformApplications");
			}
			case "GetPlatformApplicationAttributes":
				return "<Attributes>" + entries(visible(find(applications, required(p, "PlatformApplicationArn"), "PlatformApplication"))) + "</Attributes>";
			case "SetPlatformApplicationAttributes":
				find(applications, required(p, "PlatformApplicationArn"), "PlatformApplication").putAll(entriesOf(p, "Attributes"));
				return null;
			case "CreatePlatformEndpoint": {
				String appArn = required(p, "PlatformApplicationArn"), token = required(p, "Token");
				find(applications, appArn, "PlatformApplication");
				String under = appArn.replace(":app/", ":endpoint/") + "/";
				for (Map.Entry<String, Map<String, String>> e : endpoints.entrySet())
					if (e.getKey().startsWith(under) && e.getValue().get("Token").equals(token))
						return "<EndpointArn>" + esc(e.getKey()) + "</EndpointArn>";
				Map<String, String> a = new LinkedHashMap<>();
				a.put("Enabled", "true");
				a.put("Token", token);
				if (p.containsKey("CustomUserData"))
					a.put("CustomUserData", p.get("CustomUserData"));
				a.putAll(entriesOf(p, "Attributes"));
				String arn = under + UUID.randomUUID();
				endpoints.put(arn, a);
				return "<EndpointArn>" + esc(arn) + "</EndpointArn>";
			}
			case "DeleteEndpoint":
				endpoints.remove(required(p, "EndpointArn"));
				return null;
			case "ListEndpointsByPlatformApplication": {
				String appArn = required(p, "PlatformApplicationArn");
				find(applications, appArn, "PlatformApplication");
				List<String> members = new ArrayList<>();
				for (Map.Entry<String, Map<String, String>> e : endpoints.entrySet())
					if (e.getKey().startsWith(appArn.replace(":app/", ":endpoint/") + "/"))
						members.add("<EndpointArn>" + esc(e.getKey()) + "</EndpointArn><Attributes>" + entries(e.getValue()) + "</Attributes>");
				return page(members, p, "Endpoints");
			}
			case "GetEndpointAttributes":
				return "<Attributes>" + entries(find(endpoints, required(p, "EndpointArn"), "Endpoint")) + "</Attributes>";
			case "SetEndpointAttributes":
				find(endpoints, required(p, "EndpointArn"), "Endpoint").putAll(entriesOf(p, "Attributes"));
				return null;
			default:
				throw new SdbError(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
			}
		}
	}

	/**
	 * SES (2010-12-01): identities (an address is verified at once, as if its link had been followed;
	 * a domain stays Pending, as no DNS record can be looked up), their notification topics (SNS topics
	 * of this server) and feedback forwarding, SendRawEmail from a verified address or domain (the
	 * decoded message is kept: GET /ses/messages/ID gives it back), the quota and the statistics of
	 * what was sent. Requests carry the AWS3-HTTPS X-Amzn-Authorization header.
	 */
	class Ses {
		final Map<String, Map<String, String>> identities = new LinkedHashMap<>(); // identity -> its attributes, as SES names them
		final Map<String, byte[]> messages = new HashMap<>();
		final List<long[]> sent = new ArrayList<>(); // {time, recipients}

		void checkAuthorization(HttpExchange ex, String accessKey) {
			String auth = ex.getRequestHeaders().getFirst("X-Amzn-Authorization");
			String date = ex.getRequestHeaders().getFirst("X-Amz-Date");
			if (date == null)
				date = ex.getRequestHeaders().getFirst("Date");
			if (auth == null || date == null)
				throw new SdbError(403, "MissingAuthenticationToken", "Request is missing Authentication Token");
			if (!auth.startsWith("AWS3-HTTPS "))
				throw new SdbError(403, "IncompleteSignature", "Request must contain a signature that conforms to AWS standards");
			Map<String, String> fields = new HashMap<>();
			for (String part : auth.substring(11).split(",")) {
				int eq = part.indexOf('=');
				if (eq > 0)
					fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
			if (!accessKey.equals(fields.get("AWSAccessKeyId")))
				throw new SdbError(403, "InvalidClientTokenId", "The security token included in the request is invalid.");
			String alg = fields.get("Algorithm");
			if (!"HmacSHA256".equals(alg) && !"HmacSHA1".equals(alg))
				throw new SdbError(403, "IncompleteSignature", "Request must contain a signature that conforms to AWS standards");
			checkHmac(alg, date, fields.get("Signature"));
		}

		Map<String, String> identity(String name) {
			Map<String, String> i = identities.get(name);
			if (i == null)
				throw new SdbError(400, "InvalidParameterValue", "Identity <" + name + "> is invalid. Must be a verified email address or domain.");
			return i;
		}

		// whether mail from address may go out: the address, or its domain, is verified
		boolean verified(String address) {
			for (String id : new String[] { address, address.substring(address.indexOf('@') + 1) })
				if (identities.containsKey(id) && "Success".equals(identities.get(id).get("VerificationStatus")))
					return true;
			return false;
		}

		String run(String action, Map<String, String> p) {
			switch (action) {
			case "VerifyEmailIdentity": {
				String address = required(p, "EmailAddress");
				if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					throw new SdbError(400, "InvalidParameterValue", "Invalid email address<" + address + ">.");
				Map<String, String> i = new LinkedHashMap<>();
				i.put("Type", "EmailAddress");
				i.put("VerificationStatus", "Success");
				identities.putIfAbsent(address, i);
				return "";
			}
			case "VerifyDomainIdentity": {
				String domain = required(p, "Domain");
				if (!domain.matches("[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+"))
					throw new SdbError(400, "InvalidParameterValue", "Invalid domain name " + domain + ".");
				Map<String, String> i = identities.get(domain);
				if (i == null) {
					byte[] token = new byte[32];
					new java.security.SecureRandom().nextBytes(token);
					i = new LinkedHashMap<>();
					i.put("Type", "Domain");
					i.put("VerificationStatus", "Pending");
					i.put("VerificationToken", Base64.getEncoder().encodeToString(token));
					identities.put(domain, i);
				}
				return "<VerificationToken>" + i.get("VerificationToken") + "</VerificationToken>";
			}
			case "DeleteIdentity":
				identities.remove(required(p, "Identity"));
				return "";
			case "ListIdentities": {
				String type = p.get("IdentityType");
				int max = Integer.parseInt(p.getOrDefault("MaxItems", "1000"));
				if (max < 1 || max > 1000)
					throw new SdbError(400, "InvalidParameterValue", "MaxItems must be between 1 and 1000.");
				List<String> names = new ArrayList<>();
				for (Map.Entry<String, Map<String, String>> e : identities.entrySet())
					if (type == null || type.equals(e.getValue().get("Type")))
						names.add(e.getKey());
				int start = p.containsKey("NextToken") ? token(p.get("NextToken")) : 0;
				StringBuilder sb = new StringBuilder("<Identities>");
				for (int i = start; i < Math.min(names.size(), start + max); i++)
					sb.append("<member>").append(esc(names.get(i))).append("</member>");
				sb.append("</Identities>");
				if (start + max < names.size())
					sb.append("<NextToken>").append(token(start + max)).append("</NextToken>");
				return sb.toString();
			}
			case "GetIdentityVerificationAttributes":
			case "GetIdentityNotificationAttributes": {
				boolean verification = action.equals("GetIdentityVerificationAttributes");
				StringBuilder sb = new StringBuilder(verification ? "<VerificationAttributes>" : "<NotificationAttributes>");
				for (String name : members(p, "Identities.member.")) {
					Map<String, String> i = identities.get(name);
					if (i == null)
						continue;
					sb.append("<entry><key>").append(esc(name)).append("</key><value>");
					for (String attribute : verification ? new String[] { "VerificationStatus", "VerificationToken" }
							: new String[] { "ForwardingEnabled", "BounceTopic", "ComplaintTopic" })
						if (i.containsKey(attribute) || attribute.equals("ForwardingEnabled"))
							sb.append("<" + attribute + ">").append(esc(i.getOrDefault(attribute, "true"))).append("</" + attribute + ">");
					sb.append("</value></entry>");
				}
				return sb.append(verification ? "</VerificationAttributes>" : "</NotificationAttributes>").toString();
			}
			case "SetIdentityNotificationTopic": {
				Map<String, String> i = identity(required(p, "Identity"));
				String type = required(p, "NotificationType");
				if (!type.equals("Bounce") && !type.equals("Complaint") && !type.equals("Delivery"))
					throw new SdbError(400, "InvalidParameterValue", "Invalid notification type " + type + ".");
				String topic = p.getOrDefault("SnsTopic", "");
				if (topic.isEmpty()) {
					if (!"true".equals(i.getOrDefault("ForwardingEnabled", "true")))
						throw new SdbError(400, "InvalidParameterValue", "Cannot remove the " + type + " topic while feedback forwarding is disabled.");
					i.remove(type + "Topic");
				} else if (!sns.topics.containsKey(topic))
					throw new SdbError(400, "InvalidParameterValue", "Invalid SNS topic <" + topic + ">.");
				else
					i.put(type + "Topic", topic);
				return "";
			}
			case "SetIdentityFeedbackForwardingEnabled": {
				Map<String, String> i = identity(required(p, "Identity"));
				boolean enabled = Boolean.parseBoolean(required(p, "ForwardingEnabled"));
				if (!enabled && (!i.containsKey("BounceTopic") || !i.containsKey("ComplaintTopic")))
					throw new SdbError(400, "InvalidParameterValue", "Feedback forwarding cannot be disabled until bounce and complaint topics are set.");
				i.put("ForwardingEnabled", "" + enabled);
				return "";
			}
			case "GetSendQuota": {
				long total = 0, since = System.currentTimeMillis() - 24 * 3600 * 1000L;
				for (long[] s : sent)
					if (s[0] >= since)
						total += s[1];
				return "<SentLast24Hours>" + total + ".0</SentLast24Hours><Max24HourSend>200.0</Max24HourSend><MaxSendRate>1.0</MaxSendRate>";
			}
			case "GetSendStatistics": {
				TreeMap<Long, Long> buckets = new TreeMap<>(); // 15-minute interval -> delivery attempts
				for (long[] s : sent)
					buckets.merge(s[0] / (15 * 60 * 1000L), s[1], Long::sum);
				StringBuilder sb = new StringBuilder("<SendDataPoints>");
				for (Map.Entry<Long, Long> b : buckets.entrySet())
					sb.append("<member><Timestamp>").append(java.time.Instant.ofEpochMilli(b.getKey() * 15 * 60 * 1000L)).append("</Timestamp><DeliveryAttempts>")
							.append(b.getValue()).append("</DeliveryAttempts><Bounces>0</Bounces><Complaints>0</Complaints><Rejects>0</Rejects></member>");
				return sb.append("</SendDataPoints>").toString();
			}
			case "SendRawEmail": {
				byte[] raw;
				try {
					raw = Base64.getMimeDecoder().decode(required(p, "RawMessage.Data"));
				} catch (IllegalArgumentException e) {
					throw new SdbError(400, "InvalidParameterValue", "Invalid base64 in RawMessage.Data.");
				}
				if (raw.length > 10 * 1024 * 1024)
					throw new SdbError(400, "InvalidParameterValue", "Message too long.");
				Map<String, String> headers = new HashMap<>();
				String text = new String(raw, StandardCharsets.ISO_8859_1);
				int end = text.indexOf("\r\n\r\n");
				for (String line : (end < 0 ? text : text.substring(0, end)).replaceAll("\r\n[ \t]+", " ").split("\r\n")) {
					int colon = line.indexOf(':');
					if (colon > 0)
						headers.merge(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim(), (a, b) -> a + ", " + b);
				}
				List<String> from = addresses(p.containsKey("Source") ? p.get("Source") : headers.getOrDefault("from", ""));
				List<String> to = members(p, "Destinations.member.");
				if (to.isEmpty())
					for (String h : new String[] { "to", "cc", "bcc" })
						to.addAll(addresses(headers.getOrDefault(h, "")));
				if (from.isEmpty())
					throw new SdbError(400, "InvalidParameterValue", "Missing required header 'From'.");
				if (to.isEmpty())
					throw new SdbError(400, "InvalidParameterValue", "Missing final '@domain'");
				if (to.size() > 50)
					throw new SdbError(400, "InvalidParameterValue", "Recipient count exceeds 50.");
				if (!verified(from.get(0)))
					throw new SdbError(400, "MessageRejected", "Email address is not verified. The following identities failed the check in region US-EAST-1: " + from.get(0));
				String id = hex(16) + "-" + UUID.randomUUID() + "-000000";
				messages.put(id, raw);
				sent.add(new long[] { System.currentTimeMillis(), to.size() });
				return "<MessageId>" + id + "</MessageId>";
			}
			default:
				throw new SdbError(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
			}
		}

		List<String> addresses(String header) {
			List<String> found = new ArrayList<>();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[^\\s<>,;\"]+@[^\\s<>,;\"]+").matcher(header);
			while (m.find())
				found.add(m.group());
			return found;
		}

		// GET /ses/messages/ID: the message SendRawEmail took, as it was decoded
		void message(HttpExchange ex) throws java.io.IOException {
			byte[] raw;
			synchronized (AwsQueryServer.this) {
				raw = messages.get(ex.getRequestURI().getPath().substring("/ses/messages/".length()));
			}
			reply(ex, raw == null ? 404 : 200, "message/rfc822", raw == null ? new byte[0] : raw);
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] data) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/**
	 * EC2 (the 2008-02-01 query API, with the StartInstances, StopInstances and CreateTags of later
	 * ones): key pairs (RSA keys made here), security groups ("default" and those created) with their
	 * ingress rules, images (those registered, and one paid public image of the region), instances
	 * and their tags and console output, elastic addresses, and the region's three zones. A state
	 * change an action starts (pending, stopping, shutting-down) is done by the next request.
	 */
	class Ec2 {
		final String[] zones = { "us-east-1a", "us-east-1b", "us-east-1c" };
		final String[] states = { "pending", "running", "shutting-down", "terminated", "stopping", "stopped" }; // code = 16 * index
		final Map<String, String> keyPairs = new LinkedHashMap<>(); // name -> fingerprint
		final Map<String, Group> groups = new LinkedHashMap<>();
		final Map<String, Image> images = new LinkedHashMap<>();
		final Map<String, Instance> instances = new LinkedHashMap<>();
		final Map<String, String> addresses = new LinkedHashMap<>(); // elastic address -> instance id or ""
		int addressCount;

		class Group {
			String name, description;
			final List<String[]> permissions = new ArrayList<>(); // {protocol, from, to, cidr}
		}

		class Image {
			String id, location, owner, kernel = "", ramdisk = "", productCode = "";
			boolean isPublic;
		}

		class Instance {
			String id, reservation, image, type, key, zone, kernel, ramdisk, launchTime, publicIp, productCode;
			List<String> groups;
			int launchIndex, state;
			final Map<String, String> tags = new LinkedHashMap<>();
			final StringBuilder console = new StringBuilder();

			void to(int state) {
				this.state = state;
				console.append(java.time.Instant.now()).append(' ').append(id).append(": ").append(states[state]).append("\r\n");
			}

			String stateXml(String element, int state) {
				return "<" + element + "><code>" + 16 * state + "</code><name>" + states[state] + "</name></" + element + ">";
			}
		}

		Ec2() {
			Group d = new Group();
			d.name = "default";
			d.description = "default group";
			groups.put(d.name, d);
			Image paid = new Image();
			paid.id = "ami-2bb65342";
			paid.location = "ec2-paid-ibm-images/ibm-db2-express-c.manifest.xml";
			paid.owner = "amazon";
			paid.isPublic = true;
			paid.kernel = "aki-a71cf9ce";
			paid.ramdisk = "ari-a51cf9cc";
			paid.productCode = "774F4FF8";
			images.put(paid.id, paid);
		}

		// finishes the state changes the last actions started
		void settle() {
			for (Instance i : instances.values())
				if (i.state == 0 || i.state == 2 || i.state == 4)
					i.to(i.state == 0 ? 1 : i.state == 2 ? 3 : 5);
		}

		Instance instance(String id) {
			Instance i = instances.get(id);
			if (i == null)
				throw new SdbError(400, "InvalidInstanceID.NotFound", "The instance ID '" + id + "' does not exist");
			return i;
		}

		Group group(String name) {
			Group g = groups.get(name);
			if (g == null)
				throw new SdbError(400, "InvalidGroup.NotFound", "The security group '" + name + "' does not exist");
			return g;
		}

		String address(String ip) {
			String instance = addresses.get(ip);
			if (instance == null)
				throw new SdbError(400, "InvalidAddress.NotFound", "Address '" + ip + "' not found.");
			return instance;
		}

		List<Instance> listed(Map<String, String> p) {
			List<Instance> list = new ArrayList<>();
			for (String id : members(p, "InstanceId."))
				list.add(instance(id));
			if (list.isEmpty())
				throw new SdbError(400, "MissingParameter", "The request must contain the parameter InstanceId.1");
			return list;
		}

		String item(Instance i) {
			String ip = i.publicIp;
			for (Map.Entry<String, String> a : addresses.entrySet())
				if (a.getValue().equals(i.id))
					ip = a.getKey();
			StringBuilder sb = new StringBuilder("<item><instanceId>" + i.id + "</instanceId><imageId>" + i.image + "</imageId>" + i.stateXml("instanceState", i.state)
					+ "<privateDnsName>" + (i.state == 1 ? "ip-10-251-" + ip.substring(ip.lastIndexOf('.') + 1) + "-7.ec2.internal" : "") + "</privateDnsName>"
					+ "<dnsName>" + (i.state == 1 ? "ec2-" + ip.replace('.', '-') + ".compute-1.amazonaws.com" : "") + "</dnsName><reason/>"
					+ (i.key.isEmpty() ? "" : "<keyName>" + esc(i.key) + "</keyName>") + "<amiLaunchIndex>" + i.launchIndex + "</amiLaunchIndex>"
					+ "<instanceType>" + i.type + "</instanceType><launchTime>" + i.launchTime + "</launchTime><placement><availabilityZone>" + i.zone
					+ "</availabilityZone></placement>" + (i.kernel.isEmpty() ? "" : "<kernelId>" + i.kernel + "</kernelId>")
					+ (i.ramdisk.isEmpty() ? "" : "<ramdiskId>" + i.ramdisk + "</ramdiskId>")
					+ (i.productCode.isEmpty() ? "" : "<productCodes><item><productCode>" + i.productCode + "</productCode></item></productCodes>"));
			if (!i.tags.isEmpty()) {
				sb.append("<tagSet>");
				for (Map.Entry<String, String> t : i.tags.entrySet())
					sb.append("<item><key>").append(esc(t.getKey())).append("</key><value>").append(esc(t.getValue())).append("</value></item>");
				sb.append("</tagSet>");
			}
			return sb.append("</item>").toString();
		}

		String reservation(List<Instance> list) {
			Instance first = list.get(0);
			StringBuilder sb = new StringBuilder("<reservationId>" + first.reservation + "</reservationId><ownerId>" + ACCOUNT + "</ownerId><groupSet>");
			for (String g : first.groups)
				sb.append("<item><groupId>").append(esc(g)).append("</groupId></item>");
			sb.append("</groupSet><instancesSet>");
			for (Instance i : list)
				sb.append(item(i));
			return sb.append("</instancesSet>").toString();
		}

		// the instances' state changes (to pending, stopping or shutting-down), as Start-, Stop- and TerminateInstances give them
		String changes(List<Instance> list, int to, String current) {
			StringBuilder sb = new StringBuilder("<instancesSet>");
			for (Instance i : list) {
				int previous = i.state;
				boolean stays = to == 0 ? previous <= 1 : to == 4 ? previous >= 4 : previous == 2 || previous == 3;
				if (!stays && (to == 0 && previous != 5 || to == 4 && previous != 1))
					throw new SdbError(400, "IncorrectInstanceState", "The instance '" + i.id + "' is not in a state from which it can be " + (to == 0 ? "started." : "stopped."));
				if (!stays)
					i.to(to);
				if (to == 2)
					addresses.replaceAll((ip, id) -> id.equals(i.id) ? "" : id);
				sb.append("<item><instanceId>").append(i.id).append("</instanceId>").append(i.stateXml(current, i.state)).append(i.stateXml("previousState", previous)).append("</item>");
			}
			return sb.append("</instancesSet>").toString();
		}

		String run(String action, Map<String, String> p) {
			settle();
			switch (action) {
			case "CreateKeyPair": {
				String name = required(p, "KeyName");
				if (keyPairs.containsKey(name))
					throw new SdbError(400, "InvalidKeyPair.Duplicate", "The key pair '" + name + "' already exists.");
				try {
					java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
					generator.initialize(2048);
					byte[] pkcs8 = generator.generateKeyPair().getPrivate().getEncoded();
					byte[] sha1 = java.security.MessageDigest.getInstance("SHA-1").digest(pkcs8);
					StringJoiner fingerprint = new StringJoiner(":");
					for (byte b : sha1)
						fingerprint.add(String.format("%02x", b & 0xFF));
					keyPairs.put(name, fingerprint.toString());
					// the RSAPrivateKey (PKCS #1) inside the PKCS #8 structure, as EC2 gives it
					String pem = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(Arrays.copyOfRange(pkcs8, 26, pkcs8.length));
					return "<keyName>" + esc(name) + "</keyName><keyFingerprint>" + fingerprint + "</keyFingerprint><keyMaterial>-----BEGIN RSA PRIVATE KEY-----\n"
							+ pem + "\n-----END RSA PRIVATE KEY-----</keyMaterial>";
				} catch (java.security.GeneralSecurityException e) {
					throw new SdbError(500, "InternalError", e.toString());
				}
			}
			case "DescribeKeyPairs": {
				List<String> names = members(p, "KeyName.");
				for (String name : names)
					if (!keyPairs.containsKey(name))
						throw new SdbError(400, "InvalidKeyPair.NotFound", "The key pair '" + name + "' does not exist");
				StringBuilder sb = new StringBuilder("<keySet>");
				for (Map.Entry<String, String> k : keyPairs.entrySet())
					if (names.isEmpty() || names.contains(k.getKey()))
						sb.append("<item><keyName>").append(esc(k.getKey())).append("</keyName><keyFingerprint>").append(k.getValue()).append("</keyFingerprint></item>");
				return sb.append("</keySet>").toString();
			}
			case "DeleteKeyPair":
				keyPairs.remove(required(p, "KeyName"));
				return "<return>true</return>";
			case "CreateSecurityGroup": {
				String name = required(p, "GroupName");
				if (groups.containsKey(name))
					throw new SdbError(400, "InvalidGroup.Duplicate", "The security group '" + name + "' already exists");
				Group g = new Group();
				g.name = name;
				g.description = required(p, "GroupDescription");
				groups.put(name, g);
				return "<return>true</return>";
			}
			case "AuthorizeSecurityGroupIngress": {
				Group g = group(required(p, "GroupName"));
				String protocol = required(p, "IpProtocol"), cidr = required(p, "CidrIp");
				if (!protocol.matches("tcp|udp|icmp"))
					throw new SdbError(400, "InvalidParameterValue", "Invalid value '" + protocol + "' for IP protocol. Unknown protocol.");
				if (!cidr.matches("(\\d{1,3}\\.){3}\\d{1,3}/\\d{1,2}"))
					throw new SdbError(400, "InvalidParameterValue", "Invalid IPv4 CIDR '" + cidr + "'");
				int from, to;
				try {
					from = Integer.parseInt(required(p, "FromPort"));
					to = Integer.parseInt(required(p, "ToPort"));
				} catch (NumberFormatException e) {
					throw new SdbError(400, "InvalidParameterValue", "Invalid port");
				}
				if (!protocol.equals("icmp") && (from < 0 || to > 65535 || from > to))
					throw new SdbError(400, "InvalidPermission.Malformed", "Invalid port range " + from + "-" + to);
				String[] rule = { protocol, "" + from, "" + to, cidr };
				for (String[] r : g.permissions)
					if (Arrays.equals(r, rule))
						throw new SdbError(400, "InvalidPermission.Duplicate", "The permission '" + protocol + "-" + cidr + "-" + from + "-" + to + "' has already been authorized");
				g.permissions.add(rule);
				return "<return>true</return>";
			}
			case "DescribeSecurityGroups": {
				List<String> names = members(p, "GroupName.");
				for (String name : names)
					group(name);
				StringBuilder sb = new StringBuilder("<securityGroupInfo>");
				for (Group g : groups.values()) {
					if (!names.isEmpty() && !names.contains(g.name))
						continue;
					sb.append("<item><ownerId>" + ACCOUNT + "</ownerId><groupName>").append(esc(g.name)).append("</groupName><groupDescription>")
							.append(esc(g.description)).append("</groupDescription><ipPermissions>");
					for (String[] r : g.permissions)
						sb.append("<item><ipProtocol>" + r[0] + "</ipProtocol><fromPort>" + r[1] + "</fromPort><toPort>" + r[2]
								+ "</toPort><groups/><ipRanges><item><cidrIp>" + r[3] + "</cidrIp></item></ipRanges></item>");
					sb.append("</ipPermissions></item>");
				}
				return sb.append("</securityGroupInfo>").toString();
			}
			case "DeleteSecurityGroup": {
				Group g = group(required(p, "GroupName"));
				for (Instance i : instances.values())
					if (i.state != 3 && i.groups.contains(g.name))
						throw new SdbError(400, "InvalidGroup.InUse", "There are active instances using security group '" + g.name + "'");
				groups.remove(g.name);
				return "<return>true</return>";
			}
			case "RegisterImage": {
				Image image = new Image();
				image.location = required(p, "ImageLocation");
				if (!image.location.matches("[^/]+/.+\\.manifest\\.xml"))
					throw new SdbError(400, "InvalidManifest", "HTTP 404 (Not Found) response for URL " + image.location);
				image.id = "ami-" + hex(8);
				image.owner = ACCOUNT;
				images.put(image.id, image);
				return "<imageId>" + image.id + "</imageId>";
			}
			case "DeregisterImage": {
				Image image = images.get(required(p, "ImageId"));
				if (image == null || !image.owner.equals(ACCOUNT))
					throw new SdbError(400, "InvalidAMIID.NotFound", "The AMI ID '" + p.get("ImageId") + "' does not exist");
				images.remove(image.id);
				return "<return>true</return>";
			}
			case "DescribeImages": {
				List<String> ids = members(p, "ImageId."), owners = members(p, "Owner.");
				for (String id : ids)
					if (!images.containsKey(id))
						throw new SdbError(400, "InvalidAMIID.NotFound", "The AMI ID '" + id + "' does not exist");
				StringBuilder sb = new StringBuilder("<imagesSet>");
				for (Image i : images.values()) {
					if (!ids.isEmpty() && !ids.contains(i.id)
							|| !owners.isEmpty() && !owners.contains(i.owner) && !(owners.contains("self") && i.owner.equals(ACCOUNT)))
						continue;
					sb.append("<item><imageId>" + i.id + "</imageId><imageLocation>").append(esc(i.location)).append("</imageLocation><imageState>available</imageState><imageOwnerId>")
							.append(i.owner).append("</imageOwnerId><isPublic>" + i.isPublic + "</isPublic>")
							.append(i.productCode.isEmpty() ? "" : "<productCodes><item><productCode>" + i.productCode + "</productCode></item></productCodes>")
							.append("<architecture>i386</architecture><imageType>machine</imageType>")
							.append(i.kernel.isEmpty() ? "" : "<kernelId>" + i.kernel + "</kernelId>").append(i.ramdisk.isEmpty() ? "" : "<ramdiskId>" + i.ramdisk + "</ramdiskId>")
							.append("</item>");
				}
				return sb.append("</imagesSet>").toString();
			}
			case "RunInstances": {
				Image image = images.get(required(p, "ImageId"));
				if (image == null)
					throw new SdbError(400, "InvalidAMIID.NotFound", "The AMI ID '" + p.get("ImageId") + "' does not exist");
				int min = Integer.parseInt(p.getOrDefault("MinCount", "1")), max = Integer.parseInt(p.getOrDefault("MaxCount", "" + min));
				if (min < 1 || max < min)
					throw new SdbError(400, "InvalidParameterValue", "Invalid value for MinCount or MaxCount");
				String key = p.getOrDefault("KeyName", "");
				if (!key.isEmpty() && !keyPairs.containsKey(key))
					throw new SdbError(400, "InvalidKeyPair.NotFound", "The key pair '" + key + "' does not exist");
				List<String> names = members(p, "SecurityGroup.");
				if (names.isEmpty())
					names.add("default");
				for (String name : names)
					group(name);
				String zone = p.getOrDefault("Placement.AvailabilityZone", zones[0]);
				if (!Arrays.asList(zones).contains(zone))
					throw new SdbError(400, "InvalidParameterValue", "Invalid availability zone: [" + zone + "]");
				String reservation = "r-" + hex(8);
				List<Instance> launched = new ArrayList<>();
				for (int n = 0; n < max; n++) {
					Instance i = new Instance();
					i.id = "i-" + hex(8);
					i.reservation = reservation;
					i.image = image.id;
					i.type = p.getOrDefault("InstanceType", "m1.small");
					i.key = key;
					i.groups = names;
					i.zone = zone;
					i.kernel = p.getOrDefault("KernelId", image.kernel);
					i.ramdisk = p.getOrDefault("RamdiskId", image.ramdisk);
					i.productCode = image.productCode;
					i.launchTime = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString();
					i.launchIndex = n;
					i.publicIp = "198.51.100." + (instances.size() + 1);
					i.to(0);
					instances.put(i.id, i);
					launched.add(i);
				}
				return reservation(launched);
			}
			case "DescribeInstances": {
				List<String> ids = members(p, "InstanceId.");
				LinkedHashMap<String, List<Instance>> reservations = new LinkedHashMap<>();
				for (String id : ids)
					instance(id);
				for (Instance i : instances.values())
					if (ids.isEmpty() || ids.contains(i.id))
						reservations.computeIfAbsent(i.reservation, r -> new ArrayList<>()).add(i);
				StringBuilder sb = new StringBuilder("<reservationSet>");
				for (List<Instance> r : reservations.values())
					sb.append("<item>").append(reservation(r)).append("</item>");
				return sb.append("</reservationSet>").toString();
			}
			case "StartInstances":
				if ("true".equals(p.get("DryRun")))
					throw new SdbError(412, "DryRunOperation", "Request would have succeeded, but DryRun flag is set.");
				return changes(listed(p), 0, "currentState");
			case "StopInstances":
				return changes(listed(p), 4, "currentState");
			case "TerminateInstances":
				return changes(listed(p), 2, "shutdownState");
			case "RebootInstances":
				for (Instance i : listed(p)) {
					if (i.state != 1)
						throw new SdbError(400, "IncorrectInstanceState", "The instance '" + i.id + "' is not in the 'running' state.");
					i.console.append(java.time.Instant.now()).append(' ').append(i.id).append(": reboot\r\n");
				}
				return "<return>true</return>";
			case "GetConsoleOutput": {
				Instance i = instance(required(p, "InstanceId"));
				return "<instanceId>" + i.id + "</instanceId><timestamp>" + java.time.Instant.now() + "</timestamp><output>"
						+ Base64.getEncoder().encodeToString(i.console.toString().getBytes(StandardCharsets.UTF_8)) + "</output>";
			}
			case "CreateTags": {
				List<Instance> tagged = new ArrayList<>();
				for (String id : members(p, "ResourceId."))
					tagged.add(instance(id));
				for (Instance i : tagged)
					for (int n : indexes(p, "Tag.", "Key"))
						i.tags.put(p.get("Tag." + n + ".Key"), p.getOrDefault("Tag." + n + ".Value", ""));
				return "<return>true</return>";
			}
			case "AllocateAddress": {
				String ip = "203.0.113." + (++addressCount);
				addresses.put(ip, "");
				return "<publicIp>" + ip + "</publicIp>";
			}
			case "AssociateAddress": {
				String ip = required(p, "PublicIp");
				address(ip);
				Instance i = instance(required(p, "InstanceId"));
				if (i.state != 1)
					throw new SdbError(400, "IncorrectInstanceState", "The instance '" + i.id + "' is not in the 'running' state.");
				addresses.replaceAll((a, id) -> id.equals(i.id) ? "" : id);
				addresses.put(ip, i.id);
				return "<return>true</return>";
			}
			case "DisassociateAddress":
				address(required(p, "PublicIp"));
				addresses.put(p.get("PublicIp"), "");
				return "<return>true</return>";
			case "ReleaseAddress":
				address(required(p, "PublicIp"));
				addresses.remove(p.get("PublicIp"));
				return "<return>true</return>";
			case "DescribeAddresses": {
				List<String> ips = members(p, "PublicIp.");
				for (String ip : ips)
					address(ip);
				StringBuilder sb = new StringBuilder("<addressesSet>");
				for (Map.Entry<String, String> a : addresses.entrySet())
					if (ips.isEmpty() || ips.contains(a.getKey()))
						sb.append("<item><publicIp>").append(a.getKey()).append("</publicIp><instanceId>").append(a.getValue()).append("</instanceId></item>");
				return sb.append("</addressesSet>").toString();
			}
			case "DescribeAvailabilityZones": {
				List<String> names = members(p, "ZoneName.");
				StringBuilder sb = new StringBuilder("<availabilityZoneInfo>");
				for (String zone : zones)
					if (names.isEmpty() || names.contains(zone))
						sb.append("<item><zoneName>" + zone + "</zoneName><zoneState>available</zoneState><regionName>us-east-1</regionName></item>");
				return sb.append("</availabilityZoneInfo>").toString();
			}
			default:
				throw new SdbError(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
			}
		}
	}

	/**
	 * Browser-style form uploads: a multipart/form-data POST to /forms/PATH keeps each part (a field's
	 * value or a file's bytes, decoded if it came in Base64) under PATH and answers with the list of
	 * the parts; GET /forms/PATH?part=NAME gives a kept part back, with its type.
	 */
	class Forms {
		final Map<String, Map<String, String[]>> forms = new HashMap<>(); // path -> part name -> {file name, type, bytes}

		void handle(HttpExchange ex) throws java.io.IOException {
			String path = ex.getRequestURI().getPath();
			if (!ex.getRequestMethod().equals("POST")) {
				String query = ex.getRequestURI().getRawQuery();
				String[] part = null;
				synchronized (AwsQueryServer.this) {
					if (query != null && query.startsWith("part=") && forms.containsKey(path))
						part = forms.get(path).get(decode(query.substring(5)));
				}
				reply(ex, part == null ? 404 : 200, part == null || part[1].isEmpty() ? "text/plain" : part[1],
						part == null ? new byte[0] : part[2].getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)^multipart/form-data;.*boundary=(\"([^\"]+)\"|([^;\\s]+))").matcher(type == null ? "" : type);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String boundary = m.find() ? "--" + (m.group(2) != null ? m.group(2) : m.group(3)) : null;
			int at = boundary == null ? -1 : body.startsWith(boundary) ? 0 : body.indexOf("\r\n" + boundary);
			Map<String, String[]> parts = new LinkedHashMap<>();
			StringBuilder listing = new StringBuilder("<?xml version=\"1.0\"?>\n<PostResponse>");
			while (at >= 0) {
				int start = body.indexOf(boundary, at) + boundary.length();
				if (body.startsWith("--", start))
					break;
				int next = body.indexOf("\r\n" + boundary, start);
				int headerEnd = body.indexOf("\r\n\r\n", start);
				if (next < 0 || headerEnd < 0 || headerEnd > next) {
					at = -1;
					break;
				}
				String headers = body.substring(start, headerEnd).replaceAll("\r\n[ \t]+", " ");
				String name = field(headers, "(?i)content-disposition:\\s*form-data;(?:.*;)?\\s*name=\"([^\"]*)\"");
				String file = field(headers, "(?i)content-disposition:.*;\\s*filename=\"([^\"]*)\"");
				String partType = field(headers, "(?i)(?:^|\r\n)content-type:\\s*([^\r\n]*)");
				String content = body.substring(headerEnd + 4, next);
				if (field(headers, "(?i)content-transfer-encoding:\\s*([^\r\n]*)").trim().equalsIgnoreCase("base64"))
					content = new String(Base64.getMimeDecoder().decode(content), StandardCharsets.ISO_8859_1);
				parts.put(name, new String[] { file, partType.trim(), content });
				listing.append("<Part><Name>").append(esc(name)).append("</Name><FileName>").append(esc(file)).append("</FileName><ContentType>")
						.append(esc(partType.trim())).append("</ContentType><Size>").append(content.length()).append("</Size></Part>");
				at = next;
			}
			if (at < 0) {
				reply(ex, 400, "text/xml", error("MalformedPOSTRequest", "The body of your POST request is not well-formed multipart/form-data.").getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (AwsQueryServer.this) {
				forms.put(path, parts);
			}
			reply(ex, 201, "text/xml", listing.append("</PostResponse>").toString().getBytes(StandardCharsets.UTF_8));
		}

		String field(String headers, String regex) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(headers);
			return m.find() ? m.group(1) : "";
		}
	}

	/**
	 * Amazon's Product Advertising API (the ECS service, API 2011-08-01), which Amazon has shut down:
	 * GET /onca/xml?Service=AWSECommerceService&Operation=..., checked for the access key, the Signature
	 * Version 2, the Timestamp (within 15 minutes) and the associate tag, which is always standin-20:
	 *   ItemSearch  over a small catalogue per SearchIndex (Books, OfficeProducts, Electronics), filtered
	 *               by Keywords, Title, Author, Brand, Publisher, MinimumPrice and MaximumPrice (cents),
	 *               ordered by Sort, 10 items to an ItemPage;
	 *   CartCreate, CartGet, CartAdd, CartModify (quantity 0 removes), CartClear: carts kept in memory,
	 *               named by CartId and checked against their HMAC, with items, quantities and totals.
	 * Errors of a request as a whole (keys, signature, parameters) are a 4xx reply <OperationErrorResponse>
	 * with Error/Code and Error/Message; errors of a cart or search request are in its Request/Errors.
	 */
	class Ecs {
		final String ns = "http://webservices.amazon.com/AWSECommerceService/2011-08-01";

		class Item {
			String asin, index, group, title, publisher, brand, date;
			List<String> authors = new ArrayList<>();
			int price, salesRank;
			double rating;
			Map<String, String> attributes = new LinkedHashMap<>();
		}

		class CartItem {
			String id;
			Item item;
			int quantity;
		}

		class Cart {
			String id, hmac;
			List<CartItem> items = new ArrayList<>();
			int nextItem = 1;
		}

		// index|title|authors (;)|publisher|brand|date|price in cents|sales rank|rating|attributes (k=v;k=v)
		final String[] CATALOGUE = {
			"Books|The Art of Computer Programming, Volume 1|Donald E. Knuth|Addison-Wesley||1997-07-17|6999|2400|4.7|Edition=3;DeweyDecimalNumber=519.4",
			"Books|The Art of Computer Programming, Volume 2|Donald E. Knuth|Addison-Wesley||1997-11-14|6999|3100|4.6|Edition=3;DeweyDecimalNumber=519.4",
			"Books|Concrete Mathematics|Ronald L. Graham;Donald E. Knuth;Oren Patashnik|Addison-Wesley||1994-03-10|5499|5200|4.6|Edition=2;DeweyDecimalNumber=510",
			"Books|The C Programming Language|Brian W. Kernighan;Dennis M. Ritchie|Prentice Hall||1988-04-01|4599|1500|4.7|Edition=2;DeweyDecimalNumber=005.133",
			"Books|Java Concurrency in Practice|Brian Goetz;Tim Peierls|Addison-Wesley||2006-05-19|4499|900|4.8|Edition=1;DeweyDecimalNumber=005.133",
			"Books|Effective Java|Joshua Bloch|Addison-Wesley||2018-01-06|4199|300|4.8|Edition=3;DeweyDecimalNumber=005.133",
			"Books|Thinking in Java|Bruce Eckel|Prentice Hall||2006-02-20|5899|8100|4.3|Edition=4;DeweyDecimalNumber=005.133",
			"Books|Head First Java|Kathy Sierra;Bert Bates|O'Reilly Media||2005-02-09|3599|1200|4.5|Edition=2;ReadingLevel=Beginner",
			"Books|Java: The Complete Reference|Herbert Schildt|McGraw-Hill||2018-12-12|4099|2100|4.4|Edition=11",
			"Books|Core Java Volume I: Fundamentals|Cay S. Horstmann|Pearson||2018-08-27|4799|1900|4.5|Edition=11",
			"Books|Core Java Volume II: Advanced Features|Cay S. Horstmann|Pearson||2019-02-13|4799|4400|4.5|Edition=11",
			"Books|Java Puzzlers|Joshua Bloch;Neal Gafter|Addison-Wesley||2005-07-04|3499|9800|4.4|Edition=1",
			"Books|Java Performance|Scott Oaks|O'Reilly Media||2020-02-11|5299|6600|4.6|Edition=2",
			"Books|Java Generics and Collections|Maurice Naftalin;Philip Wadler|O'Reilly Media||2006-10-24|3999|12000|4.3|Edition=1",
			"Books|Learning Java|Patrick Niemeyer;Daniel Leuck|O'Reilly Media||2013-06-24|4499|7300|4.2|Edition=4;ReadingLevel=Beginner",
			"Books|Java in a Nutshell|Benjamin J. Evans;David Flanagan|O'Reilly Media||2018-12-21|3799|5600|4.4|Edition=7",
			"Books|Modern Java in Action|Raoul-Gabriel Urma;Mario Fusco;Alan Mycroft|Manning||2018-11-15|4999|3900|4.6|Edition=2",
			"OfficeProducts|Swingline Classic Desk Stapler||Swingline|Swingline|2010-05-01|1799|150|4.6|Color=Black;Model=747;Manufacturer=ACCO Brands;NumberOfItems=1",
			"OfficeProducts|BIC Round Stic Ballpoint Pens, Blue, 60 Pack||BIC|BIC|2012-01-15|699|40|4.7|Color=Blue;Model=GSM609-BE;Manufacturer=BIC;NumberOfItems=60",
			"OfficeProducts|Pilot G2 Gel Pens, Black, 12 Pack||Pilot|Pilot|2011-03-03|1399|25|4.8|Color=Black;Model=31020;Manufacturer=Pilot;NumberOfItems=12",
			"OfficeProducts|HammerMill Copy Paper, 500 Sheets||HammerMill|HammerMill|2014-09-09|899|60|4.8|Color=White;Model=86700;Manufacturer=International Paper;NumberOfItems=500",
			"OfficeProducts|Post-it Super Sticky Notes, 12 Pads||Post-it|Post-it|2013-07-20|1249|80|4.7|Color=Yellow;Model=654-12SSCY;Manufacturer=3M;NumberOfItems=12",
			"Electronics|Sony WH-1000XM4 Wireless Headphones||Sony|Sony|2020-08-06|34800|12|4.7|Model=WH1000XM4/B;Manufacturer=Sony;Color=Black",
			"Electronics|Sony SRS-XB13 Portable Speaker||Sony|Sony|2021-03-01|5999|310|4.6|Model=SRSXB13/B;Manufacturer=Sony;Color=Black",
			"Electronics|Samsung T7 Portable SSD 1TB||Samsung|Samsung|2020-01-20|10999|85|4.7|Model=MU-PC1T0T/AM;Manufacturer=Samsung",
			"Electronics|Samsung Galaxy Book Laptop||Samsung|Samsung|2021-06-10|64999|2200|4.3|Model=NP750XDA;Manufacturer=Samsung;SystemBusSpeed=3200 MHz;SystemMemorySize=8 GB;SystemMemorySizeMax=32 GB;SystemMemoryType=DDR4",
			"Electronics|Logitech MX Master 3 Mouse||Logitech|Logitech|2019-09-01|9999|70|4.7|Model=910-005647;Manufacturer=Logitech;Color=Graphite",
			"Electronics|Logitech K380 Bluetooth Keyboard||Logitech|Logitech|2015-09-15|3999|55|4.6|Model=920-007558;Manufacturer=Logitech;Color=Dark Grey",
		};

		final Map<String, List<String>> SORTS = Map.of(
			"Books", List.of("relevancerank", "salesrank", "reviewrank", "pricerank", "inverse-pricerank", "daterank", "titlerank", "-titlerank"),
			"OfficeProducts", List.of("salesrank", "reviewrank", "price", "-price", "titlerank", "-titlerank"),
			"Electronics", List.of("salesrank", "reviewrank", "price", "-price", "titlerank", "-titlerank"));

		final List<Item> catalogue = new ArrayList<>();
		final Map<String, Cart> carts = new HashMap<>();
		final String associateTag = "standin-20"; // the tag every request must carry
		final byte[] cartKey = new byte[20];
		int nextCart = 1;

		Ecs() {
			new Random().nextBytes(cartKey);
			int n = 0;
			for (String line : CATALOGUE) {
				String[] f = line.split("\\|", -1);
				Item item = new Item();
				item.index = f[0];
				item.group = f[0].equals("Books") ? "Book" : f[0].equals("OfficeProducts") ? "Office Product" : "CE";
				item.asin = String.format("B0%08d", ++n);
				item.title = f[1];
				if (!f[2].isEmpty())
					item.authors.addAll(Arrays.asList(f[2].split(";")));
				item.publisher = f[3];
				item.brand = f[4];
				item.date = f[5];
				item.price = Integer.parseInt(f[6]);
				item.salesRank = Integer.parseInt(f[7]);
				item.rating = Double.parseDouble(f[8]);
				for (String kv : f[9].split(";"))
					if (kv.contains("="))
						item.attributes.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				if (item.index.equals("Books"))
					item.attributes.put("ISBN", String.format("0%09d", 201000000 + n));
				catalogue.add(item);
			}
		}

		void handle(HttpExchange ex) {
			int status = 200;
			String body;
			String operation = "";
			try {
				if (!ex.getRequestURI().getPath().equals("/onca/xml"))
					throw new SdbError(404, "NotFound", "No service at " + ex.getRequestURI().getPath());
				Map<String, String> p = params(ex.getRequestURI().getRawQuery());
				operation = p.getOrDefault("Operation", "");
				check(ex, p);
				String result;
				synchronized (AwsQueryServer.this) {
					result = run(operation, p);
				}
				body = "<?xml version=\"1.0\" ?>\n<" + operation + "Response xmlns=\"" + ns + "\">" + operationRequest(p) + result + "</"
						+ operation + "Response>";
			} catch (SdbError e) {
				status = e.status;
				body = "<?xml version=\"1.0\"?>\n<" + operation + "ErrorResponse xmlns=\"http://ecs.amazonaws.com/doc/2011-08-01/\"><Error><Code>"
						+ e.code + "</Code><Message>" + esc(e.getMessage()) + "</Message></Error><RequestId>" + UUID.randomUUID()
						+ "</RequestId></" + operation + "ErrorResponse>";
			} catch (RuntimeException e) {
				status = 500;
				body = "<?xml version=\"1.0\"?>\n<" + operation + "ErrorResponse><Error><Code>InternalError</Code><Message>" + esc(String.valueOf(e))
						+ "</Message></Error></" + operation + "ErrorResponse>";
			}
			answer(ex, status, "text/xml;charset=UTF-8", body);
		}

		// the checks of a request as a whole: service, keys, signature, timestamp, associate tag, operation
		void check(HttpExchange ex, Map<String, String> p) {
			if (!"AWSECommerceService".equals(p.get("Service")))
				throw new SdbError(400, "AWS.InvalidServiceParameter", "The Service parameter must be AWSECommerceService.");
			checkSignature(ex, p, new SdbError(400, "AWS.MissingParameters", "Your request is missing a Signature Version 2 signature."));
			String timestamp = p.get("Timestamp");
			if (timestamp == null)
				throw new SdbError(400, "AWS.MissingParameters", "Your request is missing required parameters. Required parameters include Timestamp.");
			if (Math.abs(java.time.Instant.parse(timestamp).getEpochSecond() - java.time.Instant.now().getEpochSecond()) > 900)
				throw new SdbError(400, "RequestExpired", "Request has expired. Timestamp date is " + timestamp + ".");
			if (!p.containsKey("AssociateTag"))
				throw new SdbError(400, "AWS.MissingParameters", "Your request is missing required parameters. Required parameters include AssociateTag.");
			if (!associateTag.equals(p.get("AssociateTag")))
				throw new SdbError(400, "AWS.InvalidAssociate", "Your AKID is not registered as an Amazon Associate for " + p.get("AssociateTag") + ".");
		}

		String run(String operation, Map<String, String> p) {
			switch (operation) {
			case "ItemSearch":
				return itemSearch(p);
			case "CartCreate":
			case "CartGet":
			case "CartAdd":
			case "CartModify":
			case "CartClear":
				return cart(operation, p);
			default:
				throw new SdbError(400, "AWS.InvalidOperationParameter", "The Operation parameter is invalid. Please modify the Operation parameter and retry.");
			}
		}

		String operationRequest(Map<String, String> p) {
			StringBuilder sb = new StringBuilder("<OperationRequest><RequestId>" + UUID.randomUUID() + "</RequestId><Arguments>");
			for (Map.Entry<String, String> e : p.entrySet())
				sb.append("<Argument Name=\"").append(esc(e.getKey())).append("\" Value=\"").append(esc(e.getValue())).append("\"/>");
			return sb.append("</Arguments><RequestProcessingTime>0.0012</RequestProcessingTime></OperationRequest>").toString();
		}

		// ItemSearch

		String itemSearch(Map<String, String> p) {
			String index = p.getOrDefault("SearchIndex", "");
			List<String> errors = new ArrayList<>();
			String sort = p.get("Sort");
			int page = 1;
			if (!SORTS.containsKey(index))
				errors.add(error("AWS.InvalidEnumeratedParameter", "The value you specified for SearchIndex is invalid. Valid values include ["
						+ String.join(", ", new TreeSet<>(SORTS.keySet())) + "]."));
			else if (sort != null && !SORTS.get(index).contains(sort))
				errors.add(error("AWS.InvalidParameterValue", "The value you specified for Sort is invalid. Valid values include "
						+ String.join(", ", SORTS.get(index)) + "."));
			String[] criteria = { "Keywords", "Title", "Author", "Brand", "Publisher" };
			if (Arrays.stream(criteria).noneMatch(p::containsKey))
				errors.add(error("AWS.MinimumParameterRequirement", "Your request should have at least 1 of the following parameters: "
						+ String.join(", ", criteria) + "."));
			try {
				page = Integer.parseInt(p.getOrDefault("ItemPage", "1"));
			} catch (NumberFormatException e) {
				page = 0;
			}
			if (page < 1 || page > 10)
				errors.add(error("AWS.ParameterOutOfRange", "The value you specified for ItemPage is invalid. Valid values must be between 1 and 10."));
			StringBuilder request = new StringBuilder("<Request><IsValid>" + (errors.isEmpty() ? "True" : "False") + "</IsValid><ItemSearchRequest>");
			for (String name : new String[] { "Author", "Brand", "ItemPage", "Keywords", "MaximumPrice", "MinimumPrice", "Publisher", "ResponseGroup",
					"SearchIndex", "Sort", "Title" })
				if (p.containsKey(name))
					request.append(tag(name, p.get(name)));
			request.append("</ItemSearchRequest>");
			if (!errors.isEmpty())
				return "<Items>" + request + "<Errors>" + String.join("", errors) + "</Errors></Request><TotalResults>0</TotalResults>"
						+ "<TotalPages>0</TotalPages></Items>";
			List<Item> found = new ArrayList<>();
			for (Item item : catalogue)
				if (item.index.equals(index) && matches(item, p))
					found.add(item);
			found.sort(order(sort == null ? "" : sort));
			StringBuilder sb = new StringBuilder("<Items>").append(request).append("</Request>");
			sb.append(tag("TotalResults", "" + found.size())).append(tag("TotalPages", "" + (found.size() + 9) / 10));
			for (Item item : found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10)))
				sb.append(item(item));
			return sb.append("</Items>").toString();
		}

		boolean matches(Item item, Map<String, String> p) {
			String all = (item.title + " " + String.join(" ", item.authors) + " " + item.publisher + " " + item.brand).toLowerCase();
			for (String word : p.getOrDefault("Keywords", "").toLowerCase().split("\\s+"))
				if (!all.contains(word))
					return false;
			if (!contains(item.title, p.get("Title")) || !contains(item.publisher, p.get("Publisher")) || !contains(item.brand, p.get("Brand")))
				return false;
			if (p.containsKey("Author") && item.authors.stream().noneMatch(a -> contains(a, p.get("Author"))))
				return false;
			if (p.containsKey("MinimumPrice") && item.price < Integer.parseInt(p.get("MinimumPrice")))
				return false;
			return !p.containsKey("MaximumPrice") || item.price <= Integer.parseInt(p.get("MaximumPrice"));
		}

		boolean contains(String value, String wanted) {
			return wanted == null || value.toLowerCase().contains(wanted.toLowerCase());
		}

		Comparator<Item> order(String sort) {
			switch (sort) {
			case "pricerank":
			case "price":
				return Comparator.comparingInt(i -> i.price);
			case "inverse-pricerank":
			case "-price":
				return Comparator.comparingInt((Item i) -> i.price).reversed();
			case "titlerank":
				return Comparator.comparing(i -> i.title);
			case "-titlerank":
				return Comparator.comparing((Item i) -> i.title).reversed();
			case "reviewrank":
				return Comparator.comparingDouble((Item i) -> i.rating).reversed();
			case "daterank":
				return Comparator.comparing((Item i) -> i.date).reversed();
			default: // salesrank, relevancerank
				return Comparator.comparingInt(i -> i.salesRank);
			}
		}

		String item(Item item) {
			StringBuilder sb = new StringBuilder("<Item>").append(tag("ASIN", item.asin))
					.append(tag("DetailPageURL", "https://www.amazon.com/dp/" + item.asin + "?tag=" + associateTag))
					.append(tag("SalesRank", "" + item.salesRank)).append("<ItemAttributes>");
			for (String author : item.authors)
				sb.append(tag("Author", author));
			if (!item.brand.isEmpty())
				sb.append(tag("Brand", item.brand));
			for (Map.Entry<String, String> e : item.attributes.entrySet())
				sb.append(tag(e.getKey(), e.getValue()));
			sb.append("<ListPrice>").append(price(item.price)).append("</ListPrice>").append(tag("ProductGroup", item.group));
			if (item.index.equals("Books"))
				sb.append(tag("PublicationDate", item.date));
			else
				sb.append(tag("ReleaseDate", item.date));
			if (!item.publisher.isEmpty())
				sb.append(tag("Publisher", item.publisher));
			sb.append(tag("Title", item.title)).append("</ItemAttributes>");
			sb.append("<OfferSummary><LowestNewPrice>").append(price(item.price)).append("</LowestNewPrice><TotalNew>1</TotalNew></OfferSummary>");
			return sb.append("</Item>").toString();
		}

		// carts

		String cart(String operation, Map<String, String> p) {
			List<String> errors = new ArrayList<>();
			Cart cart = null;
			if (operation.equals("CartCreate")) {
				cart = new Cart();
				cart.id = String.format("%03d-%07d-%07d", 100 + nextCart % 900, nextCart * 7919 % 10000000, nextCart);
				nextCart++;
				cart.hmac = Base64.getEncoder().encodeToString(hmac("HmacSHA1", cartKey, cart.id + "|" + associateTag));
			} else {
				Cart named = carts.get(p.getOrDefault("CartId", ""));
				if (named == null || !named.hmac.equals(p.get("HMAC")))
					errors.add(error("AWS.ECommerceService.CartInfoMismatch", "Your request contains an invalid AssociateTag, CartId and HMAC "
							+ "combination. Please verify the AssociateTag, CartId, HMAC and retry."));
				else
					cart = named;
			}
			if (cart != null && !operation.equals("CartGet")) {
				// the changes are made on a copy, kept only when all of them are valid
				Cart changed = copy(cart);
				if (operation.equals("CartClear"))
					changed.items.clear();
				for (int n = 1; p.containsKey("Item." + n + ".Quantity") || p.containsKey("Item." + n + ".ASIN")
						|| p.containsKey("Item." + n + ".OfferListingId") || p.containsKey("Item." + n + ".CartItemId"); n++)
					change(changed, operation, p, "Item." + n + ".", errors);
				if (operation.matches("CartCreate|CartAdd|CartModify") && !p.containsKey("Item.1.Quantity"))
					errors.add(error("AWS.MissingParameters", "Your request is missing required parameters. Required parameters include Item.1.Quantity."));
				if (errors.isEmpty()) {
					carts.put(changed.id, changed);
					cart = changed;
				} else if (operation.equals("CartCreate")) {
					cart = null;
				}
			}
			StringBuilder sb = new StringBuilder("<Cart><Request><IsValid>True</IsValid><" + operation + "Request>");
			for (Map.Entry<String, String> e : p.entrySet())
				if (e.getKey().matches("CartId|HMAC|MergeCart|Item\\..*"))
					sb.append(tag(e.getKey(), e.getValue()));
			sb.append("</" + operation + "Request>");
			if (!errors.isEmpty())
				sb.append("<Errors>").append(String.join("", errors)).append("</Errors>");
			sb.append("</Request>");
			if (cart != null && errors.isEmpty()) {
				String urlHmac = URLEncoder.encode(cart.hmac, StandardCharsets.UTF_8);
				sb.append(tag("CartId", cart.id)).append(tag("HMAC", cart.hmac)).append(tag("URLEncodedHMAC", urlHmac));
				sb.append(tag("PurchaseURL", "https://www.amazon.com/gp/cart/aws-merge.html?cart-id=" + cart.id + "&associate-id=" + associateTag
						+ "&hmac=" + urlHmac + "&SubscriptionId=" + accessKey + "&MergeCart=" + p.getOrDefault("MergeCart", "False")));
				if (!cart.items.isEmpty()) {
					int total = 0;
					StringBuilder items = new StringBuilder();
					for (CartItem c : cart.items) {
						total += c.quantity * c.item.price;
						items.append("<CartItem>").append(tag("CartItemId", c.id)).append(tag("ASIN", c.item.asin))
								.append(tag("SellerNickname", "Amazon.com")).append(tag("Quantity", "" + c.quantity)).append(tag("Title", c.item.title))
								.append(tag("ProductGroup", c.item.group)).append("<Price>").append(price(c.item.price)).append("</Price><ItemTotal>")
								.append(price(c.quantity * c.item.price)).append("</ItemTotal></CartItem>");
					}
					sb.append("<SubTotal>").append(price(total)).append("</SubTotal><CartItems><SubTotal>").append(price(total)).append("</SubTotal>")
							.append(items).append("</CartItems>");
				}
			}
			return sb.append("</Cart>").toString();
		}

		// applies one Item.N. entry of a cart request to the cart
		void change(Cart cart, String operation, Map<String, String> p, String prefix, List<String> errors) {
			int quantity;
			try {
				quantity = Integer.parseInt(p.getOrDefault(prefix + "Quantity", ""));
			} catch (NumberFormatException e) {
				quantity = -1;
			}
			if (quantity < (operation.equals("CartModify") ? 0 : 1) || quantity > 999) {
				errors.add(error("AWS.InvalidParameterValue", "The value you specified for " + prefix + "Quantity is invalid."));
				return;
			}
			if (operation.equals("CartModify")) {
				String id = p.getOrDefault(prefix + "CartItemId", "");
				CartItem c = cart.items.stream().filter(i -> i.id.equals(id)).findFirst().orElse(null);
				if (c == null)
					errors.add(error("AWS.ECommerceService.InvalidCartItem", id + " is not a valid value for CartItemId. Please change this value and retry."));
				else if (quantity == 0)
					cart.items.remove(c);
				else
					c.quantity = quantity;
				return;
			}
			String asin = p.get(prefix + "ASIN");
			String offer = p.get(prefix + "OfferListingId");
			Item item = catalogue.stream().filter(i -> i.asin.equals(asin) || ("OL" + i.asin).equals(offer)).findFirst().orElse(null);
			if (item == null) {
				errors.add(error("AWS.InvalidParameterValue", (asin != null ? asin : offer) + " is not a valid value for "
						+ (asin != null ? "ASIN" : "OfferListingId") + ". Please change this value and retry your request."));
			} else if (cart.items.stream().anyMatch(i -> i.item == item)) {
				errors.add(error("AWS.ECommerceService.ItemAlreadyInCart", "The item you specified, " + item.asin + ", is already in your cart."));
			} else {
				CartItem c = new CartItem();
				c.id = "C" + cart.id.replace("-", "") + "I" + cart.nextItem++;
				c.item = item;
				c.quantity = quantity;
				cart.items.add(c);
			}
		}

		Cart copy(Cart cart) {
			Cart c = new Cart();
			c.id = cart.id;
			c.hmac = cart.hmac;
			c.nextItem = cart.nextItem;
			for (CartItem i : cart.items) {
				CartItem n = new CartItem();
				n.id = i.id;
				n.item = i.item;
				n.quantity = i.quantity;
				c.items.add(n);
			}
			return c;
		}

		// helpers

		String price(int cents) {
			return tag("Amount", "" + cents) + tag("CurrencyCode", "USD") + tag("FormattedPrice", String.format("$%d.%02d", cents / 100, cents % 100));
		}

		String error(String code, String message) {
			return "<Error>" + tag("Code", code) + tag("Message", message) + "</Error>";
		}

		String tag(String name, String value) {
			return "<" + name + ">" + esc(value) + "</" + name + ">";
		}
	}
}

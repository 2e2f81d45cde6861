/*
 * EcsServer: a stand-in for Amazon's Product Advertising API (the ECS service, API 2011-08-01), which
 * Amazon has shut down, for tests of the product search and cart operations. It answers
 * GET /onca/xml?Service=AWSECommerceService&Operation=..., checks the access key, the Signature
 * Version 2 (HmacSHA1 or HmacSHA256), the Timestamp and the associate tag of each request, and
 * replies in the service's XML:
 *   ItemSearch  over a small catalogue per SearchIndex (Books, OfficeProducts, Electronics), filtered
 *               by Keywords, Title, Author, Brand, Publisher, MinimumPrice and MaximumPrice (cents),
 *               ordered by Sort, 10 items to an ItemPage;
 *   CartCreate, CartGet, CartAdd, CartModify (quantity 0 removes), CartClear: carts kept in memory,
 *               named by CartId and checked against their HMAC, with items, quantities and totals.
 * Errors of a request as a whole (keys, signature, parameters) are a 4xx reply <OperationErrorResponse>
 * with Error/Code and Error/Message; errors of a cart or search request are in its Request/Errors.
 *
 * Start (JDK 11+ source launcher): java stubs/EcsServer.java PORT ACCESSKEY SECRETKEY ASSOCIATETAG
 * It listens on 127.0.0.1:PORT and prints "listening on PORT" when ready.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EcsServer {

	static final String NS = "http://webservices.amazon.com/AWSECommerceService/2011-08-01";

	static class EcsError extends RuntimeException {
		final int status;
		final String code;

		EcsError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	static class Item {
		String asin, index, group, title, publisher, brand, date;
		List<String> authors = new ArrayList<>();
		int price, salesRank;
		double rating;
		Map<String, String> attributes = new LinkedHashMap<>();
	}

	static class CartItem {
		String id;
		Item item;
		int quantity;
	}

	static class Cart {
		String id, hmac;
		List<CartItem> items = new ArrayList<>();
		int nextItem = 1;
	}

	// index|title|authors (;)|publisher|brand|date|price in cents|sales rank|rating|attributes (k=v;k=v)
	static final String[] CATALOGUE = {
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

	static final Map<String, List<String>> SORTS = Map.of(
		"Books", List.of("relevancerank", "salesrank", "reviewrank", "pricerank", "inverse-pricerank", "daterank", "titlerank", "-titlerank"),
		"OfficeProducts", List.of("salesrank", "reviewrank", "price", "-price", "titlerank", "-titlerank"),
		"Electronics", List.of("salesrank", "reviewrank", "price", "-price", "titlerank", "-titlerank"));

	final List<Item> catalogue = new ArrayList<>();
	final Map<String, Cart> carts = new HashMap<>();
	final String accessKey, secretKey, associateTag;
	final byte[] cartKey = new byte[20];
	int nextCart = 1;

	EcsServer(String accessKey, String secretKey, String associateTag) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.associateTag = associateTag;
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

	public static void main(String[] args) throws Exception {
		EcsServer ecs = new EcsServer(args[1], args[2], args[3]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ecs::handle);
		server.start();
		System.out.println("listening on " + args[0]);
		System.out.flush();
	}

	void handle(HttpExchange ex) {
		int status = 200;
		String body;
		String operation = "";
		try {
			if (!ex.getRequestURI().getPath().equals("/onca/xml"))
				throw new EcsError(404, "NotFound", "No service at " + ex.getRequestURI().getPath());
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> p = new TreeMap<>();
			for (String pair : (query == null ? "" : query).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
			operation = p.getOrDefault("Operation", "");
			check(ex, p);
			String result;
			synchronized (this) {
				result = run(operation, p);
			}
			body = "<?xml version=\"1.0\" ?>\n<" + operation + "Response xmlns=\"" + NS + "\">" + operationRequest(p) + result + "</"
					+ operation + "Response>";
		} catch (EcsError e) {
			status = e.status;
			body = "<?xml version=\"1.0\"?>\n<" + operation + "ErrorResponse xmlns=\"http://ecs.amazonaws.com/doc/2011-08-01/\"><Error><Code>"
					+ e.code + "</Code><Message>" + esc(e.getMessage()) + "</Message></Error><RequestId>" + UUID.randomUUID()
					+ "</RequestId></" + operation + "ErrorResponse>";
		} catch (RuntimeException e) {
			status = 500;
			body = "<?xml version=\"1.0\"?>\n<" + operation + "ErrorResponse><Error><Code>InternalError</Code><Message>" + esc(String.valueOf(e))
					+ "</Message></Error></" + operation + "ErrorResponse>";
		}
		try {
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
			ex.sendResponseHeaders(status, data.length);
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	// the checks of a request as a whole: service, keys, signature, timestamp, associate tag, operation
	void check(HttpExchange ex, Map<String, String> p) {
		if (!"AWSECommerceService".equals(p.get("Service")))
			throw new EcsError(400, "AWS.InvalidServiceParameter", "The Service parameter must be AWSECommerceService.");
		if (!accessKey.equals(p.get("AWSAccessKeyId")))
			throw new EcsError(403, "InvalidClientTokenId", "The AWS Access Key Id you provided does not exist in our records.");
		if (!"2".equals(p.get("SignatureVersion")) || !p.containsKey("Signature"))
			throw new EcsError(400, "AWS.MissingParameters", "Your request is missing a Signature Version 2 signature.");
		StringBuilder canonical = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("Signature"))
				canonical.append(canonical.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		String host = ex.getRequestHeaders().getFirst("Host");
		String toSign = "GET\n" + (host == null ? "" : host.toLowerCase()) + "\n" + ex.getRequestURI().getRawPath() + "\n" + canonical;
		String alg = "HmacSHA256".equalsIgnoreCase(p.get("SignatureMethod")) ? "HmacSHA256" : "HmacSHA1";
		if (!Base64.getEncoder().encodeToString(hmac(alg, secretKey.getBytes(StandardCharsets.UTF_8), toSign)).equals(p.get("Signature")))
			throw new EcsError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided. "
					+ "Check your AWS Secret Access Key and signing method.");
		String timestamp = p.get("Timestamp");
		if (timestamp == null)
			throw new EcsError(400, "AWS.MissingParameters", "Your request is missing required parameters. Required parameters include Timestamp.");
		if (Math.abs(Instant.parse(timestamp).getEpochSecond() - Instant.now().getEpochSecond()) > 900)
			throw new EcsError(400, "RequestExpired", "Request has expired. Timestamp date is " + timestamp + ".");
		if (!p.containsKey("AssociateTag"))
			throw new EcsError(400, "AWS.MissingParameters", "Your request is missing required parameters. Required parameters include AssociateTag.");
		if (!associateTag.equals(p.get("AssociateTag")))
			throw new EcsError(400, "AWS.InvalidAssociate", "Your AKID is not registered as an Amazon Associate for " + p.get("AssociateTag") + ".");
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
			throw new EcsError(400, "AWS.InvalidOperationParameter", "The Operation parameter is invalid. Please modify the Operation parameter and retry.");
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

	static boolean matches(Item item, Map<String, String> p) {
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

	static boolean contains(String value, String wanted) {
		return wanted == null || value.toLowerCase().contains(wanted.toLowerCase());
	}

	static Comparator<Item> order(String sort) {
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

	static Cart copy(Cart cart) {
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

	static String price(int cents) {
		return tag("Amount", "" + cents) + tag("CurrencyCode", "USD") + tag("FormattedPrice", String.format("$%d.%02d", cents / 100, cents % 100));
	}

	static String error(String code, String message) {
		return "<Error>" + tag("Code", code) + tag("Message", message) + "</Error>";
	}

	static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	static byte[] hmac(String alg, byte[] key, String data) {
		try {
			Mac mac = Mac.getInstance(alg);
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, alg));
			return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
}

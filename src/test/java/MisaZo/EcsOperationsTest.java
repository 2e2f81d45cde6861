package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Amazon product search and cart operations, each run as the engine runs
 * it (inputs in a ConfigStore, rows pushed back), against the stand-in for
 * the Product Advertising service (stubs/EcsServer.java).
 */
public class EcsOperationsTest {
	private static final String ACCESS_KEY = "AKIDECSSTANDIN";
	private static final String SECRET_KEY = "ecs/stand-in+secret";
	private static final String TAG = "standin-20";
	private static Process server;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/EcsServer.java", "" + port, ACCESS_KEY, SECRET_KEY, TAG).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		if (line == null || !line.startsWith("listening"))
			throw new IllegalStateException("the stand-in did not start: " + line);
		url = "http://127.0.0.1:" + port + "/onca/xml";
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	private static ConfigStore inputs(String... namesAndValues) {
		ConfigStore store = new ConfigStore();
		store.getInputs().set("accesskey", ACCESS_KEY);
		store.getInputs().set("secretkey", SECRET_KEY);
		store.getInputs().set("associatesid", TAG);
		store.getInputs().set("internalconfig#", "Url=" + url);
		for (int i = 0; i < namesAndValues.length; i += 2)
			store.getInputs().set(namesAndValues[i], namesAndValues[i + 1]);
		return store;
	}

	private static List<DataRow> run(Connector op, String... namesAndValues) throws Exception {
		ConfigStore store = inputs(namesAndValues);
		op.execute(store);
		return store.getRows();
	}

	private static List<String> column(List<DataRow> rows, String name) {
		List<String> values = new ArrayList<String>();
		for (DataRow row : rows)
			values.add(row.get(name));
		return values;
	}

	private static String values(DataRow row, String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 1; i <= row.count(name); i++)
			values.add(row.get(name + "#" + i));
		return values.toString();
	}

	@Test
	public void searchesGiveARowPerItemWithTheFieldsTheyMap() throws Exception {
		List<DataRow> knuth = run(new SearchBooks(), "author", "Knuth");
		assertEquals("[Concrete Mathematics, The Art of Computer Programming, Volume 1, The Art of Computer Programming, Volume 2]",
				column(knuth, "title").toString());
		assertEquals("[Ronald L. Graham, Donald E. Knuth, Oren Patashnik]", values(knuth.get(0), "author"));
		assertEquals("B000000003|Addison-Wesley|1994-03-10|$54.99", knuth.get(0).get("asin") + "|" + knuth.get(0).get("publisher") + "|"
				+ knuth.get(0).get("pubdate") + "|" + knuth.get(0).get("listprice"));

		List<DataRow> first = run(new SearchBooks(), "keywords", "java", "sort", "-price");
		List<DataRow> second = run(new SearchBooks(), "keywords", "java", "sort", "-price", "page", "2");
		assertEquals(10, first.size());
		assertEquals("[Java in a Nutshell, Head First Java, Java Puzzlers]", column(second, "title").toString());
		assertEquals("$58.99", first.get(0).get("listprice"));

		List<DataRow> pens = run(new OfficeProductSearch(), "keywords", "pens", "sort", "price");
		assertEquals("[B000000019|Blue|60, B000000020|Black|12]", "[" + pens.get(0).get("asin") + "|" + pens.get(0).get("color") + "|"
				+ pens.get(0).get("numitems") + ", " + pens.get(1).get("asin") + "|" + pens.get(1).get("color") + "|" + pens.get(1).get("numitems") + "]");

		List<DataRow> samsung = run(new AmazonElectronicsSearch(), "brand", "Samsung", "sort", "-price");
		assertEquals("[Samsung Galaxy Book Laptop, Samsung T7 Portable SSD 1TB]", column(samsung, "title").toString());
		assertEquals("8 GB|DDR4|Samsung", samsung.get(0).get("memorysize") + "|" + samsung.get(0).get("memorytype") + "|"
				+ samsung.get(0).get("manufacturer"));
	}

	@Test
	public void cartIsCreatedReadAddedToAndChanged() throws Exception {
		// the second item by its offer listing id
		DataRow created = run(new AmazonCartCreate(), "itemasin#", "B000000001", "itemquantity#", "1", "itemasin#", "",
				"offerlistingId#", "", "offerlistingId#", "OLB000000006", "itemquantity#", "2").get(0);
		String id = created.get("cartid");
		String hmac = created.get("carthmac");
		assertTrue(id, id.matches("\\d{3}-\\d{7}-\\d{7}") && hmac.length() == 28);
		assertEquals("[B000000001, B000000006]|[1, 2]|[$69.99, $83.98]|$153.97",
				values(created, "asin") + "|" + values(created, "itemquantity") + "|" + values(created, "itemtotal") + "|" + created.get("carttotal"));

		DataRow got = run(new AmazonCartGet(), "id", id, "hmac", hmac).get(0);
		assertEquals(id + "|" + hmac + "|[B000000001, B000000006]|$153.97|",
				got.get("cartid") + "|" + got.get("carthmac") + "|" + values(got, "asin") + "|" + got.get("carttotal") + "|" + got.get("error"));

		DataRow added = run(new CartAddOperation(), "id", id, "hmac", hmac, "itemasin#", "B000000004", "itemquantity#", "3").get(0);
		assertEquals("[B000000001, B000000006, B000000004]|[1, 2, 3]|$291.94",
				values(added, "asin") + "|" + values(added, "itemquantity") + "|" + added.get("carttotal"));

		DataRow changed = run(new CartModifyCommand(), "id", id, "hmac", hmac, "itemid#", added.get("itemid#1"), "itemquantity#", "5",
				"itemid#", added.get("itemid#2"), "itemquantity#", "0").get(0);
		assertEquals("[B000000001, B000000004]|[5, 3]|[$349.95, $137.97]|$487.92",
				values(changed, "asin") + "|" + values(changed, "itemquantity") + "|" + values(changed, "itemtotal") + "|" + changed.get("carttotal"));
	}

	@Test
	public void serviceErrorsReachTheCaller() throws Exception {
		ConfigStore wrongKey = inputs("keywords", "java");
		wrongKey.getInputs().set("secretkey", "not the secret");
		try {
			new SearchBooks().execute(wrongKey);
			fail("a wrong secret key was accepted");
		} catch (ErrorCodeException e) {
			assertEquals(701, e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().startsWith("SignatureDoesNotMatch: The request signature we calculated"));
		}

		DataRow created = run(new AmazonCartCreate(), "itemasin#", "B000000002", "itemquantity#", "1").get(0);
		String mismatch = "Your request contains an invalid AssociateTag, CartId and HMAC combination.";
		DataRow got = run(new AmazonCartGet(), "id", created.get("cartid"), "hmac", "AAAA" + created.get("carthmac").substring(4)).get(0);
		assertTrue(got.get("error"), got.get("error").startsWith(mismatch) && got.get("cartid").isEmpty());
		DataRow changed = run(new CartModifyCommand(), "id", created.get("cartid"), "hmac", "x", "itemid#", created.get("itemid"),
				"itemquantity#", "2").get(0);
		assertTrue(changed.get("error"), changed.get("error").startsWith(mismatch));

		try {
			run(new AmazonCartCreate(), "itemasin#", "B999999999", "itemquantity#", "1");
			fail("a cart was made with an unknown item");
		} catch (ServiceErrorException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("B999999999 is not a valid value for ASIN."));
		}
	}
}

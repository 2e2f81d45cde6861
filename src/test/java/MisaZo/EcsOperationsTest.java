package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Amazon product search and cart operations, called by name on a
 * connection (EXEC, from the statements ConnectionFactory makes) or run as
 * the engine runs them (inputs in a ConfigStore, rows pushed back), against
 * the Product Advertising service of the AWS stand-in (stubs/AwsQueryServer.java).
 */
public class EcsOperationsTest {
	private static final String ACCESS_KEY = AwsStandIn.ACCESS_KEY;
	private static final String SECRET_KEY = AwsStandIn.SECRET_KEY;
	private static final String TAG = "standin-20"; // the associate tag the stand-in takes
	private static AwsStandIn server;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		server = new AwsStandIn();
		url = server.url + "onca/xml";
	}

	@AfterClass
	public static void stop() {
		server.stop();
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

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** The rows of the EXEC on a connection with the secret key and properties, the named columns of each joined with '|'. */
	private static List<String> exec(String secretKey, String sql, String columns, String... properties) throws SQLException {
		ResultSet rs = ConnectionFactory.createStatement(DriverManager.getConnection("jdbc:simpledb:AccessKey=" + ACCESS_KEY + ";SecretKey="
				+ secretKey + ";" + String.join("", properties) + "Other=\"Url=" + url + "\";")).executeQuery(sql + ", @associatesid = '" + TAG + "'");
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			List<String> row = new ArrayList<String>();
			for (String column : columns.split(","))
				row.add(rs.getString(column));
			rows.add(String.join("|", row));
		}
		return rows;
	}

	private static String values(DataRow row, String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 1; i <= row.count(name); i++)
			values.add(row.get(name + "#" + i));
		return values.toString();
	}

	@Test
	public void searchesByNameGiveARowPerItemWithTheFieldsTheyMap() throws Exception {
		assertEquals(Arrays.asList("B000000003|Concrete Mathematics|Ronald L. Graham|Addison-Wesley|1994-03-10|$54.99",
				"B000000001|The Art of Computer Programming, Volume 1|Donald E. Knuth|Addison-Wesley|1997-07-17|$69.99",
				"B000000002|The Art of Computer Programming, Volume 2|Donald E. Knuth|Addison-Wesley|1997-11-14|$69.99"),
				exec(SECRET_KEY, "EXEC SearchBooks @author = 'Knuth'", "asin,title,author,publisher,pubdate,listprice"));

		List<String> first = exec(SECRET_KEY, "EXEC SearchBooks @keywords = 'java', @sort = '-price'", "title,listprice");
		assertEquals(10, first.size());
		assertEquals("Thinking in Java|$58.99", first.get(0));
		assertEquals(Arrays.asList("Java in a Nutshell", "Head First Java", "Java Puzzlers"),
				exec(SECRET_KEY, "EXEC SearchBooks @keywords = 'java', @sort = '-price', @page = '2'", "title"));

		assertEquals(Arrays.asList("B000000019|Blue|60|BIC", "B000000020|Black|12|Pilot"),
				exec(SECRET_KEY, "EXEC OfficeProductSearch @keywords = 'pens', @sort = 'price'", "asin,color,numitems,manufacturer"));
		assertEquals(Arrays.asList("B000000019"), exec(SECRET_KEY, "EXEC OfficeProductSearch @keywords = 'pens', @maxprice = '1000'", "asin"));
		assertEquals(Arrays.asList("Samsung Galaxy Book Laptop|8 GB|DDR4|$649.99", "Samsung T7 Portable SSD 1TB|||$109.99"),
				exec(SECRET_KEY, "EXEC AmazonElectronicsSearch @brand = 'Samsung', @sort = '-price'", "title,memorysize,memorytype,listprice"));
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
				values(created, "itemasin") + "|" + values(created, "itemquantity") + "|" + values(created, "itemtotal") + "|" + created.get("carttotal"));

		DataRow got = run(new AmazonCartGet(), "id", id, "hmac", hmac).get(0);
		assertEquals(id + "|" + hmac + "|[B000000001, B000000006]|$153.97|",
				got.get("cartid") + "|" + got.get("carthmac") + "|" + values(got, "itemasin") + "|" + got.get("carttotal") + "|" + got.get("error"));

		DataRow added = run(new CartAddOperation(), "id", id, "hmac", hmac, "itemasin#", "B000000004", "itemquantity#", "3").get(0);
		assertEquals("[B000000001, B000000006, B000000004]|[1, 2, 3]|$291.94",
				values(added, "itemasin") + "|" + values(added, "itemquantity") + "|" + added.get("carttotal"));

		DataRow changed = run(new CartModifyCommand(), "id", id, "hmac", hmac, "itemid#", added.get("itemid#1"), "itemquantity#", "5",
				"itemid#", added.get("itemid#2"), "itemquantity#", "0").get(0);
		assertEquals("[B000000001, B000000004]|[5, 3]|[$349.95, $137.97]|$487.92",
				values(changed, "itemasin") + "|" + values(changed, "itemquantity") + "|" + values(changed, "itemtotal") + "|" + changed.get("carttotal"));

		// called by name, the cart's first item, each item's values (name#N), id, HMAC and total
		assertEquals(Arrays.asList("B000000001|B000000001|B000000004|5|3|$45.99|" + id + "|" + hmac + "|$487.92|"), exec(SECRET_KEY, "EXEC AmazonCartGet @id = '"
				+ id + "', @hmac = '" + hmac + "'", "itemasin,itemasin#1,itemasin#2,itemquantity#1,itemquantity#2,itemprice#2,cartid,carthmac,carttotal,error"));
	}

	@Test
	public void serviceErrorsReachTheCaller() throws Exception {
		try {
			exec("not the secret", "EXEC SearchBooks @keywords = 'java'", "title");
			fail("a wrong secret key was accepted");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("SignatureDoesNotMatch: The request signature we calculated"));
		}

		DataRow created = run(new AmazonCartCreate(), "itemasin#", "B000000002", "itemquantity#", "1").get(0);
		String mismatch = "Your request contains an invalid AssociateTag, CartId and HMAC combination.";
		String got = exec(SECRET_KEY, "EXEC AmazonCartGet @id = '" + created.get("cartid") + "', @hmac = 'AAAA" + created.get("carthmac").substring(4) + "'",
				"cartid,error").get(0);
		assertTrue(got, got.startsWith("|" + mismatch));
		String changed = exec(SECRET_KEY, "EXEC CartModifyCommand @id = '" + created.get("cartid") + "', @hmac = 'x', @itemid# = '" + created.get("itemid")
				+ "', @itemquantity# = '2'", "error").get(0);
		assertTrue(changed, changed.startsWith(mismatch));

		try {
			exec(SECRET_KEY, "EXEC amazonCartCreate @itemasin# = 'B999999999', @itemquantity# = '1'", "cartid");
			fail("a cart was made with an unknown item");
		} catch (SQLException e) {
			assertEquals("B999999999 is not a valid value for ASIN. Please change this value and retry your request.", e.getMessage());
		}
	}

	@Test
	public void searchesGoThroughTheProxyAndTheFirewallWithTheirOwnCredentials() throws Exception {
		int port = freePort();
		File conf = File.createTempFile("tinyproxy", ".conf");
		Files.write(conf.toPath(), ("Port " + port + "\nListen 127.0.0.1\nAllow 127.0.0.1\nBasicAuth alice s3cret\n").getBytes("UTF-8"));
		Process proxy = new ProcessBuilder("tinyproxy", "-d", "-c", conf.getPath()).redirectErrorStream(true).start();
		try {
			for (int tries = 0; tries < 50 && !listens(port); tries++)
				Thread.sleep(100);
			String[] routes = { "ProxyServer=127.0.0.1;ProxyPort=" + port + ";ProxyUser=alice;ProxyPassword=s3cret;",
					"FirewallType=TUNNEL;FirewallServer=127.0.0.1;FirewallPort=" + port + ";FirewallUser=alice;FirewallPassword=s3cret;" };
			for (String route : routes) {
				assertEquals(route, Arrays.asList("B000000003", "B000000001", "B000000002"), exec(SECRET_KEY, "EXEC SearchBooks @author = 'Knuth'", "asin", route));
				try {
					exec(SECRET_KEY, "EXEC SearchBooks @author = 'Knuth'", "asin", route.replace("s3cret", "wrong"));
					fail("the proxy let a wrong password through: " + route);
				} catch (SQLException e) {
					assertTrue(e.getMessage(), e.getMessage().contains("401") || e.getMessage().contains("407"));
				}
			}
		} finally {
			proxy.destroy();
			conf.delete();
		}
	}

	private static boolean listens(int port) {
		try {
			new java.net.Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SimpleDB operations, each run as the engine runs it (inputs in a
 * ConfigStore, rows pushed back), against the stand-in server.
 */
public class SimpleDbOperationsTest {
	private static AwsStandIn sdb;

	@BeforeClass
	public static void start() throws Exception {
		sdb = new AwsStandIn();
	}

	@AfterClass
	public static void stop() {
		sdb.stop();
	}

	private static void put(String domain, String item, String... attrs) throws Exception {
		ConfigStore store = sdb.inputs("domain", domain, "itemname", item);
		for (int i = 0; i < attrs.length; i += 2)
			store.getInputs().set("attrs:" + attrs[i], attrs[i + 1]);
		new PutAttributesFunction().execute(store);
	}

	private static List<String> domains(AwsStandIn sdb, String maxDomains, String nextToken) throws Exception {
		List<DataRow> rows = sdb.run(new DomainListFunction(), "maxdomains", maxDomains, "nexttoken", nextToken).getRows();
		List<String> names = new ArrayList<String>();
		for (DataRow row : rows)
			names.add(row.get("domain") + "|" + row.get("nexttoken"));
		return names;
	}

	@Test
	public void createDomainThenListDomainsPagesWithNextToken() throws Exception {
		AwsStandIn own = new AwsStandIn();
		try {
			for (String name : new String[] { "list_a", "list_b", "list_c" })
				assertEquals("true", own.run(new CreateDomainCommand(), "domain", name).getRows().get(0).get("success"));

			List<String> first = domains(own, "2", "");
			assertEquals(2, first.size());
			assertTrue(first.get(0), first.get(0).startsWith("list_a|") && first.get(0).endsWith("|"));
			String token = first.get(1).substring(first.get(1).indexOf('|') + 1);
			assertTrue(first.get(1), first.get(1).startsWith("list_b|") && token.length() > 0);

			assertEquals("[list_c|]", domains(own, "2", token).toString());
		} finally {
			own.stop();
		}
	}

	@Test
	public void listDomainsKeepsEveryNameInValues() throws Exception {
		AwsStandIn own = new AwsStandIn();
		try {
			own.run(new CreateDomainCommand(), "domain", "vals_a");
			own.run(new CreateDomainCommand(), "domain", "vals_b");
			SimpleDbClient client = new SimpleDbClient();
			client.setAccessKey(AwsStandIn.ACCESS_KEY);
			client.setSecretAccessKey(AwsStandIn.SECRET_KEY);
			client.config("Url=" + own.url);
			client.listDomains();
			assertEquals("[vals_a, vals_b]", java.util.Arrays.toString(client.getValues()));
		} finally {
			own.stop();
		}
	}

	@Test
	public void attributeCopiesAndSidValuesStandOnTheirOwn() throws Exception {
		SdbAttribute attribute = new SdbAttribute("color", "red");
		SdbAttribute copy = (SdbAttribute) attribute.clone();
		copy.setName("size");
		copy.setValue("10");
		assertEquals("color=red", attribute.getName() + "=" + attribute.getValue());

		DomainSchema sids = new DomainSchema() {
			public boolean isGuidConversion() {
				return false;
			}

			public boolean isSidConversion() {
				return true;
			}
		};
		AttributeValue owner = new AttributeValue(sids, "OwnerSid", null, 0);
		owner.setEncodedValue(StringUtils.toBytes("S-1-5-21-x-2-3-500"));
		assertEquals("S-1-5-21-x-2-3-500", StringUtils.fromBytes(owner.getValue()));
	}

	@Test
	public void putAttributesReplacesAndGetItemReadsTheItem() throws Exception {
		sdb.run(new CreateDomainCommand(), "domain", "put");
		put("put", "item1", "color", "red", "size", "10");
		put("put", "item1", "color", "blue");
		ConfigStore store = sdb.inputs("domain", "put", "itemname", "item1", "attrs:size", "12", "replace#", "size");
		new PutAttributesFunction().execute(store);
		assertEquals("true", store.getRows().get(0).get("success"));

		DataRow row = sdb.run(new SimpleDbGetItemTag(), "domain", "put", "itemname", "item1").getRows().get(0);
		assertEquals("item1", row.get("meta:itemname"));
		assertEquals(2, row.count("color"));
		assertEquals("red", row.getAt("color", 0));
		assertEquals("blue", row.getAt("color", 1));
		assertEquals(1, row.count("size"));
		assertEquals("12", row.get("size"));
	}

	@Test
	public void selectPagesWithNextTokenToTheEnd() throws Exception {
		sdb.run(new CreateDomainCommand(), "domain", "sel");
		for (int i = 1; i <= 5; i++)
			put("sel", "p" + i, "n", "" + i, "kind", i % 2 == 0 ? "even" : "odd");

		String query = "SELECT * FROM `sel` WHERE (`kind` = 'odd') AND (`n` > '1') order by `n` desc LIMIT 1";
		List<String> items = new ArrayList<String>();
		String token = "";
		int calls = 0;
		do {
			List<DataRow> rows = sdb.run(new SimpleDbSelect(), "query", query, "nexttoken", token).getRows();
			assertEquals(1, rows.size());
			items.add(rows.get(0).get("meta:itemname") + "=" + rows.get(0).get("id") + "," + rows.get(0).get("n"));
			token = rows.get(0).get("meta:nexttoken");
			assertTrue("paging does not end", ++calls < 5);
		} while (token.length() > 0);
		assertEquals("[p5=p5,5, p3=p3,3]", items.toString());
	}

	@Test
	public void theSelectDescriptorKeepsTheApostrophesOfItsDescriptions() throws Exception {
		List<String> descs = new ArrayList<String>();
		for (DataRow input : OperationRegistry.info("amazonDbQuery", null).inputs)
			if (input.get("name").equals("proxy_authscheme") || input.get("name").equals("proxy_ssltype"))
				descs.add(input.get("desc") + "|" + input.get("def"));
		assertEquals("[The proxy server's authentication scheme.|BASIC, The proxy server's SSL type.|AUTO]", descs.toString());
	}

	@Test
	public void deleteItemRemovesIt() throws Exception {
		sdb.run(new CreateDomainCommand(), "domain", "del");
		put("del", "gone", "a", "1");
		put("del", "kept", "a", "2");
		assertEquals("true", sdb.run(new SimpleDbCommand(), "domain", "del", "itemname", "gone").getRows().get(0).get("success"));

		List<DataRow> rows = sdb.run(new SimpleDbSelect(), "query", "select * from `del`").getRows();
		assertEquals(1, rows.size());
		assertEquals("kept", rows.get(0).get("meta:itemname"));
	}

	@Test
	public void wrongSecretKeyGivesTheServersError() throws Exception {
		ConfigStore store = sdb.inputs();
		store.getInputs().set("secretkey", "wrong");
		try {
			new DomainListFunction().execute(store);
			fail("no error");
		} catch (ConnectorException2 e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("SignatureDoesNotMatch:"));
		}
	}
}

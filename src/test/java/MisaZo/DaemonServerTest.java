package MisaZo;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The daemon's server (TDS), created as the daemon creates it, on a free port with the SimpleDB stand-in behind
 * it, used through Microsoft's JDBC driver for SQL Server.
 */
public class DaemonServerTest {
	static AwsStandIn sdb;
	static SslClientSession server;
	static String dataSource;

	@BeforeClass
	public static void start() throws Exception {
		sdb = new AwsStandIn();
		sdb.run(new CreateDomainCommand(), "domain", "staff");
		sdb.run(new CreateDomainCommand(), "domain", "hidden");
		String[][] staff = { { "e1", "Ann", "31", "Oslo" }, { "e2", "Bob", "45", "Rome" }, { "e3", "Cid", "28", "Oslo" } };
		for (String[] e : staff) {
			sdb.run(new PutAttributesFunction(), "domain", "staff", "itemname", e[0], "attrs:Name", e[1], "attrs:Age", e[2], "attrs:City", e[3]);
		}
		dataSource = "AccessKey=" + AwsStandIn.ACCESS_KEY + ";SecretKey=" + AwsStandIn.SECRET_KEY + ";Other=\"Url=" + sdb.url + "\";Tables=staff";
		server = BaseDaemon.createServer(DaemonRunner.parseArgs(new String[] { "-port", "0", "-user", "sa", "-password", "Pa55word", "-connection", dataSource }), "Northwind");
		server.openConnection();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.shutdown();
		sdb.stop();
	}

	static Connection connect(String password) throws SQLException {
		return DriverManager.getConnection("jdbc:sqlserver://127.0.0.1:" + server.getLocalPort() + ";encrypt=false;user=sa;password=" + password);
	}

	static List<String> rows(ResultSet rs, int columns) throws SQLException {
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= columns; i++) {
				row.append(i > 1 ? "|" : "").append(rs.getString(i));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	@Test
	public void logsInAndAnswersShowAndSet() throws Exception {
		Connection c = connect("Pa55word");
		Statement s = c.createStatement();
		assertEquals(Arrays.asList("staff|BASE TABLE"), rows(s.executeQuery("SHOW FULL TABLES"), 2));
		assertEquals(Arrays.asList("ID|varchar(1024)|NO|PRI", "Name|varchar(1024)|YES|NO", "Age|varchar(1024)|YES|NO", "City|varchar(1024)|YES|NO"),
				rows(s.executeQuery("SHOW COLUMNS FROM staff"), 4));
		assertEquals(Arrays.asList("staff|0|ID_UNIQUE|1|ID"), rows(s.executeQuery("SHOW INDEX FROM `staff`"), 5));
		assertFalse(s.execute("SET XACT_ABORT ON"));
		assertFalse(s.execute("SET NO_BROWSETABLE OFF"));
		try {
			s.execute("SET ANSI_WARNINGS ON");
			fail();
		} catch (SQLException e) {
			assertEquals(ErrorCodes.UNKNOWN_OPTION, e.getMessage());
		}
		c.close();
	}

	@Test
	public void sqlThroughTheServerGivesWhatJdbcGives() throws Exception {
		Connection c = connect("Pa55word");
		Statement tds = c.createStatement();
		Statement jdbc = ConnectionFactory.createStatement(DriverManager.getConnection("jdbc:simpledb:" + dataSource));
		String query = "SELECT Name, Age FROM staff WHERE City = 'Oslo' ORDER BY Age";
		assertEquals(Arrays.asList("Cid|28", "Ann|31"), rows(jdbc.executeQuery(query), 2));
		assertEquals(Arrays.asList("Cid|28", "Ann|31"), rows(tds.executeQuery(query), 2));
		assertEquals(1, tds.executeUpdate("INSERT INTO staff (ID, Name, Age, City) VALUES ('e9', 'Ivy', '33', 'Oslo')"));
		assertEquals(3, tds.executeUpdate("UPDATE staff SET City = 'Kyiv' WHERE City = 'Oslo'"));
		assertEquals(1, tds.executeUpdate("DELETE FROM staff WHERE ID = 'e3'"));
		String all = "SELECT * FROM staff ORDER BY Name";
		assertEquals(Arrays.asList("e1|Ann|31|Kyiv", "e2|Bob|45|Rome", "e9|Ivy|33|Kyiv"), rows(jdbc.executeQuery(all), 4));
		assertEquals(rows(jdbc.executeQuery(all), 4), rows(tds.executeQuery(all), 4));
		ResultSet spid = tds.executeQuery("select @@spid");
		assertTrue(spid.next());
		List<String> sessions = new ArrayList<String>();
		for (Object session : server.sessions.values()) {
			sessions.add("" + ((AbstractSession) session).variables.value("@@SPID"));
		}
		assertTrue(sessions + " " + spid.getString(1), sessions.contains(spid.getString(1)));
		c.close();
	}

	@Test
	public void aQuotedSettingReachesTheSessionsConnectionWhole() throws Exception {
		String other = "Url=http://127.0.0.1:1/;UserAgent=\"a;b\"";
		MetaDataConnection c = new ConnectionPool().acquire("", "AccessKey=a;Other='" + other + "'");
		assertEquals(other, c.getConfig("Other"));
	}

	@Test
	public void aDispatcherGivenAsTheListenerHearsTheServer() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		SslClientSession listened = new SslClientSession(new Object(), new EventDispatcher(new EventLogger(new java.io.PrintStream(out), 1)));
		listened.emitLogs(1, "host", 0, "hello", null, null);
		assertTrue(out.toString(), out.toString().contains("[host] hello"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		try {
			connect("wrong").close();
			fail();
		} catch (SQLException e) {
			assertEquals(18456, e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().contains("Login failed for user 'sa'."));
		}
	}
}

package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.ConnectionFactory;
import MisaZo.CreateDomainCommand;
import MisaZo.PutAttributesFunction;
import MisaZo.AwsStandIn;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The log (Logfile, MaxLogFileSize), the cache (AutoCache, Offline) in H2, and Readonly, set in the JDBC URL, against the SimpleDB stand-in. */
public class ConnectionPropertiesTest {
  AwsStandIn sdb;

  @Before
  public void start() throws Exception {
    sdb = new AwsStandIn();
    sdb.run(new CreateDomainCommand(), "domain", "people");
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "p1", "attrs:Name", "Ann", "attrs:Age", "31");
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "p2", "attrs:Name", "Bob", "attrs:City", "Oslo");
  }

  @After
  public void stop() {
    sdb.stop();
  }

  Connection connect(String properties) throws SQLException {
    return DriverManager.getConnection("jdbc:simpledb:AccessKey=" + AwsStandIn.ACCESS_KEY + ";SecretKey=" + AwsStandIn.SECRET_KEY
        + ";Other=\"Url=" + sdb.url + "\";" + properties);
  }

  @Test
  public void theLogRollsAtMaxLogFileSizeAndLeavesTheSecretKeyOut() throws Exception {
    File dir = Files.createTempDirectory("log").toFile();
    Connection conn = connect("Logfile=" + new File(dir, "log??.txt") + ";Verbosity=3;MaxLogFileSize=150");
    for (int i = 0; i < 3; i++) {
      ConnectionFactory.createStatement(conn).executeQuery("SELECT * FROM people");
    }
    assertEquals(150, new File(dir, "log00.txt").length());
    assertEquals(150, new File(dir, "log01.txt").length());
    assertTrue(new File(dir, "log02.txt").length() > 0);
    StringBuilder log = new StringBuilder();
    for (String name : new String[] { "log00.txt", "log01.txt", "log02.txt" }) {
      log.append(new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8"));
    }
    assertTrue(log.toString(), log.toString().contains("SecretKey=****;") && log.toString().contains("Execute: [SELECT * FROM people]"));
    assertFalse(log.toString().contains(AwsStandIn.SECRET_KEY));

    // a name without ?s has no files to roll into: the log is kept whole
    File plain = new File(dir, "plain.txt");
    ConnectionFactory.createStatement(connect("Logfile=" + plain + ";Verbosity=3;MaxLogFileSize=100")).executeQuery("SELECT * FROM people");
    assertTrue(new String(Files.readAllBytes(plain.toPath()), "UTF-8").matches("(?s).*connection opened.*Execute: \\[SELECT \\* FROM people\\]\\s*"));
  }

  @Test
  public void autoCacheKeepsTheRowsInTheCacheDatabaseAndOfflineAnswersFromIt() throws Exception {
    String cache = "CacheDriver=org.h2.Driver;CacheConnection='jdbc:h2:mem:cache;DB_CLOSE_DELAY=-1';";
    Connection conn = connect("AutoCache=true;" + cache);
    assertEquals(Arrays.asList("p1|Ann|31|null", "p2|Bob|null|Oslo"), SqlTest.rows(ConnectionFactory.createStatement(conn).executeQuery("SELECT * FROM people")));
    Connection h2 = DriverManager.getConnection("jdbc:h2:mem:cache;DB_CLOSE_DELAY=-1");
    assertEquals(Arrays.asList("p1|Ann|31|null", "p2|Bob|null|Oslo"), SqlTest.rows(h2.createStatement().executeQuery("SELECT * FROM \"people\" ORDER BY \"ID\"")));

    // a row already cached is updated through its key, wherever the key stands in the result
    ConnectionFactory.createStatement(conn).executeUpdate("UPDATE people SET Name = 'Ana' WHERE ID = 'p1'");
    ConnectionFactory.createStatement(conn).executeQuery("SELECT Name, ID FROM people WHERE ID = 'p1'");
    assertEquals(Arrays.asList("p1|Ana|31|null", "p2|Bob|null|Oslo"), SqlTest.rows(h2.createStatement().executeQuery("SELECT * FROM \"people\" ORDER BY \"ID\"")));

    sdb.stop();
    Connection offline = connect("Offline=true;" + cache);
    assertEquals(Arrays.asList("p1|Ana|31|null", "p2|Bob|null|Oslo"), SqlTest.rows(ConnectionFactory.createStatement(offline).executeQuery("SELECT * FROM people ORDER BY ID")));
    java.sql.PreparedStatement ps = ConnectionFactory.createPreparedStatement("SELECT Name AS n FROM people WHERE City = ? OR Name = '@p1'", offline);
    ps.setString(1, "Oslo");
    assertEquals(Arrays.asList("Bob"), SqlTest.rows(ps.executeQuery()));

    // a connection closes the cache database connection it opened: h2's own session is left
    conn.close();
    offline.close();
    assertEquals(Arrays.asList("1"), SqlTest.rows(h2.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")));
  }

  @Test
  public void computedColumnsAreCachedUnderTheirResultNames() throws Exception {
    Connection conn = connect("AutoCache=true;CacheDriver=org.h2.Driver;CacheConnection='jdbc:h2:mem:computed;DB_CLOSE_DELAY=-1';");
    assertEquals(Arrays.asList("p2|3|4"),
        SqlTest.rows(ConnectionFactory.createStatement(conn).executeQuery("SELECT ID, LEN(Name) AS a, LEN(City) AS b FROM people WHERE ID = 'p2'")));
    Connection h2 = DriverManager.getConnection("jdbc:h2:mem:computed;DB_CLOSE_DELAY=-1");
    assertEquals(Arrays.asList("p2|3|4"), SqlTest.rows(h2.createStatement().executeQuery("SELECT * FROM \"people\"")));
  }

  @Test
  public void aDeleteRemovesTheCachedRows() throws Exception {
    String cache = "CacheDriver=org.h2.Driver;CacheConnection='jdbc:h2:mem:deleted;DB_CLOSE_DELAY=-1';";
    Connection conn = connect("AutoCache=true;" + cache);
    ConnectionFactory.createStatement(conn).executeQuery("SELECT ID FROM people");
    assertEquals(1, ConnectionFactory.createStatement(conn).executeUpdate("DELETE FROM people WHERE ID = 'p2'"));
    assertEquals(Arrays.asList("p1"), SqlTest.rows(ConnectionFactory.createStatement(connect("Offline=true;" + cache)).executeQuery("SELECT ID FROM people")));
  }

  @Test
  public void readonlyRefusesAnInsertAndRunsASelect() throws Exception {
    Connection conn = connect("Readonly=true");
    try {
      ConnectionFactory.createStatement(conn).executeUpdate("INSERT INTO people (ID, Name) VALUES ('p3', 'Cid')");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("read-only"));
    }
    assertEquals(Arrays.asList("p1", "p2"), SqlTest.rows(ConnectionFactory.createStatement(conn).executeQuery("SELECT ID FROM people")));
  }
}

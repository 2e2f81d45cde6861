package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.CreateDomainCommand;
import MisaZo.PutAttributesFunction;
import MisaZo.AwsStandIn;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Connecting through DriverManager, the connection's metadata, and the licence check on statements, against the SimpleDB stand-in. */
public class SimpleDBDriverTest {
  static AwsStandIn sdb;

  @BeforeClass
  public static void start() throws Exception {
    sdb = new AwsStandIn();
    for (String domain : new String[] { "people", "places" }) {
      sdb.run(new CreateDomainCommand(), "domain", domain);
    }
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "p1", "attrs:Name", "Ann", "attrs:Age", "31");
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "p2", "attrs:City", "Oslo");
  }

  @AfterClass
  public static void stop() {
    sdb.stop();
  }

  static String url(String secretKey) {
    return "jdbc:simpledb:AccessKey=" + AwsStandIn.ACCESS_KEY + ";SecretKey=" + secretKey + ";Other=\"Url=" + sdb.url + "\";";
  }

  static Connection connect() throws SQLException {
    return DriverManager.getConnection(url(AwsStandIn.SECRET_KEY));
  }

  static List<String> column(ResultSet rs, String name) throws SQLException {
    List<String> values = new ArrayList<String>();
    while (rs.next()) {
      values.add(rs.getString(name));
    }
    return values;
  }

  @Test
  public void getConnectionOpensASimpleDBConnection() throws Exception {
    Connection conn = connect();
    assertTrue(conn instanceof SimpleDBConnection);
    assertFalse(conn.isClosed());
    assertTrue(new SimpleDBDriver().acceptsURL("jdbc:cdata:simpledb:"));
    assertFalse(new SimpleDBDriver().acceptsURL("jdbc:simpledb://host"));
  }

  @Test
  public void propertyInfoGivesTheUrlValues() throws Exception {
    DriverPropertyInfo[] info = DriverManager.getDriver("jdbc:simpledb:").getPropertyInfo("jdbc:simpledb:Region=eu-west-1;Timeout=5", null);
    boolean region = false, timeout = false, verbosity = false;
    for (DriverPropertyInfo p : info) {
      region |= p.name.equalsIgnoreCase("region") && "eu-west-1".equals(p.value);
      timeout |= p.name.equalsIgnoreCase("timeout") && "5".equals(p.value);
      verbosity |= p.name.equals("verbosity") && "1".equals(p.value);
    }
    assertTrue(region && timeout && verbosity);
  }

  @Test
  public void metaDataNamesTheProduct() throws Exception {
    DatabaseMetaData md = connect().getMetaData();
    assertEquals("Northwind JDBC Driver for SimpleDB 2015", md.getDatabaseProductName());
    assertEquals("15.0.5816", md.getDatabaseProductVersion());
    assertEquals(15, md.getDriverMajorVersion());
  }

  @Test
  public void getTablesListsTheDomains() throws Exception {
    List<String> tables = column(connect().getMetaData().getTables(null, null, "%", null), "TABLE_NAME");
    assertTrue(tables.contains("people") && tables.contains("places"));
    Connection narrowed = DriverManager.getConnection(url(AwsStandIn.SECRET_KEY) + "Tables=places");
    assertEquals(java.util.Arrays.asList("places"), column(narrowed.getMetaData().getTables(null, null, null, null), "TABLE_NAME"));
    try {
      DriverManager.getConnection(url("wrong")).getMetaData().getTables(null, null, null, null);
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("SignatureDoesNotMatch"));
    }
  }

  @Test
  public void getColumnsListsADomainsColumns() throws Exception {
    ResultSet rs = connect().getMetaData().getColumns(null, null, "people", null);
    assertEquals(java.util.Arrays.asList("ID", "Name", "Age", "City"), column(rs, "COLUMN_NAME"));
    assertEquals(java.util.Arrays.asList("ID"), column(connect().getMetaData().getPrimaryKeys(null, null, "people"), "COLUMN_NAME"));
  }

  @Test
  public void statementsAreRefusedByTheLicenceCheck() throws Exception {
    Connection conn = connect();
    Connection withRuntimeKey = DriverManager.getConnection(url(AwsStandIn.SECRET_KEY) + "RTK=ABCDE-11-00-00000000-0000.0123456789ABCDEF");
    for (int i = 0; i < 4; i++) {
      try {
        if (i == 0) {
          conn.createStatement();
        } else if (i == 1) {
          conn.prepareStatement("SELECT * FROM people");
        } else if (i == 2) {
          conn.prepareCall("SELECT * FROM people");
        } else {
          withRuntimeKey.createStatement();
        }
        fail();
      } catch (RuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().startsWith("Could not find a valid license"));
      }
    }
  }
}

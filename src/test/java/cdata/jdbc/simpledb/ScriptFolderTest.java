package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.ConnectionFactory;
import MisaZo.ConnectorException2;
import MisaZo.CreateDomainCommand;
import MisaZo.PutAttributesFunction;
import MisaZo.AwsStandIn;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripts of the folder the Location property names (src/test/resources/scripts), called by name on a
 * connection opened through DriverManager, from the statements ConnectionFactory makes, against the SimpleDB stand-in.
 */
public class ScriptFolderTest {
  static AwsStandIn sdb;
  static Connection conn;

  @BeforeClass
  public static void start() throws Exception {
    SimpleDBDriverTest.sdb = sdb = new AwsStandIn();
    for (String domain : new String[] { "people", "marks" }) {
      sdb.run(new CreateDomainCommand(), "domain", domain);
    }
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "e1", "attrs:Name", "Ann", "attrs:City", "Oslo", "attrs:Age", "31");
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "e2", "attrs:Name", "Bob", "attrs:City", "Rome");
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "e3", "attrs:Name", "Cid", "attrs:City", "Oslo", "attrs:Age", "28");
    for (String mark : new String[] { "first", "elsewhere", "ageless" }) {
      sdb.run(new PutAttributesFunction(), "domain", "marks", "itemname", mark, "attrs:Name", "(" + mark + ")");
    }
    conn = DriverManager.getConnection(SimpleDBDriverTest.url(AwsStandIn.SECRET_KEY) + "Location=" + new File("src/test/resources/scripts").getAbsolutePath() + ";");
  }

  @AfterClass
  public static void stop() {
    sdb.stop();
  }

  static CallableStatement call(String sql, String... values) throws SQLException {
    return ProcedureCallTest.call(conn, sql, values);
  }

  @Test
  public void aScriptCallsAnOperationAndGivesItsItemsWithTheBodiesItsTagsRun() throws Exception {
    List<String> people = Arrays.asList("e1|Ann", "first|(first)", "e2|Bob", "elsewhere|(elsewhere)", "ageless|(ageless)", "e3|Cid");
    assertEquals(people, SqlTest.rows(call("{call people(?)}", "people  ").executeQuery()));
    sdb.run(new PutAttributesFunction(), "domain", "people", "itemname", "e4", "attrs:Name", "Dan", "attrs:City", "Oslo", "attrs:Age", "52");
    assertEquals(people, SqlTest.rows(call("{call people(?)}", "people  ").executeQuery()));
    assertEquals(Arrays.asList("e1|Ann", "first|(first)", "elsewhere|(elsewhere)", "e2|Bob", "ageless|(ageless)", "e3|Cid", "elsewhere|(elsewhere)", "e4|Dan",
        "elsewhere|(elsewhere)"),
        SqlTest.rows(ConnectionFactory.createStatement(conn).executeQuery("EXEC People @domain = 'people', @city = 'Rome'")));
    try {
      call("{call people()}").executeQuery();
      fail();
    } catch (SQLException e) {
      assertEquals("The input domain of people is required.", e.getMessage());
    }
  }

  @Test
  public void aFailingCallIsCaughtByItsCodeAndTheFinallyBodyRuns() throws Exception {
    assertEquals(Arrays.asList("e1|Ann|null|null", "e2|Bob|null|null", "e3|Cid|null|null", "null|null|null|marks"),
        SqlTest.rows(call("{call ensure(?)}", "people").executeQuery()));
    assertEquals(Arrays.asList("null|null|true|null", "null|null|null|made"), SqlTest.rows(call("{call ensure(?)}", "made").executeQuery()));
    assertEquals(Arrays.asList("made"), SimpleDBDriverTest.column(conn.getMetaData().getTables(null, null, "made", null), "TABLE_NAME"));
    try {
      call("{call ensure(?, ?)}", "people", "nosuch").executeQuery();
      fail();
    } catch (SQLException e) {
      assertEquals("OperationNotFound", ((ConnectorException2) e.getCause()).getCode());
    }
  }

  @Test
  public void eachConnectionCallsTheScriptOfItsOwnLocation() throws Exception {
    try (Connection other = DriverManager.getConnection(SimpleDBDriverTest.url(AwsStandIn.SECRET_KEY) + "Location=" + new File("src/test/resources/scripts2").getAbsolutePath() + ";")) {
      assertEquals(Arrays.asList("first|(first)"), SqlTest.rows(ConnectionFactory.createCallableStatement("{call ensure()}", other).executeQuery()));
    }
    try {
      call("{call ensure()}").executeQuery();
      fail();
    } catch (SQLException e) {
      assertEquals("The input domain of ensure is required.", e.getMessage());
    }
  }
}

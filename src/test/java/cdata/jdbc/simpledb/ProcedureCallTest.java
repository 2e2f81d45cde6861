package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.ConnectionFactory;
import MisaZo.AwsStandIn;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
 * Operations called by name ({call ...} and EXEC) on a connection opened through DriverManager, from the
 * statements ConnectionFactory makes, against the SimpleDB stand-in.
 */
public class ProcedureCallTest {
  static AwsStandIn sdb;
  static Connection conn;

  @BeforeClass
  public static void start() throws Exception {
    SimpleDBDriverTest.sdb = sdb = new AwsStandIn();
    conn = SimpleDBDriverTest.connect();
  }

  @AfterClass
  public static void stop() {
    sdb.stop();
  }

  static CallableStatement call(String sql, String... values) throws SQLException {
    return call(conn, sql, values);
  }

  /** A callable statement for sql on conn, with values as its string parameters. */
  static CallableStatement call(Connection conn, String sql, String... values) throws SQLException {
    CallableStatement cs = ConnectionFactory.createCallableStatement(sql, conn);
    for (int i = 0; i < values.length; i++) {
      cs.setString(i + 1, values[i]);
    }
    return cs;
  }

  @Test
  public void callAndExecRunOperationsAndGiveTheirRows() throws Exception {
    assertEquals(Arrays.asList("true"), SqlTest.rows(call("{call CreateDomainCommand(?)}", "calls").executeQuery()));
    assertEquals(Arrays.asList("true"), SqlTest.rows(ConnectionFactory.createStatement(conn).executeQuery("EXEC createdomaincommand @Domain = 'calls2'")));
    assertEquals(Arrays.asList("calls", "calls2"), SimpleDBDriverTest.column(conn.getMetaData().getTables(null, null, "calls%", null), "TABLE_NAME"));
    assertEquals(Arrays.asList("calls|", "calls2|"), SqlTest.rows(call("{call amazonDbListDomains()}").executeQuery()));

    call("EXEC PutAttributesFunction @domain = ?, @itemname = 'i1', @attrs:Name = 'O''Hara'", "calls").execute();
    assertEquals(Arrays.asList("i1|O'Hara"), SqlTest.rows(ConnectionFactory.createStatement(conn).executeQuery("SELECT ID, Name FROM calls")));
    assertEquals(Arrays.asList("i1|O'Hara|Name"), SqlTest.rows(call("{call SimpleDbGetItemTag(?, ?)}", "calls", "i1").executeQuery()));
    assertEquals(Arrays.asList("i1||Name|O'Hara|id|i1"), SqlTest.rows(call("{call amazonDbQuery(?)}", "select * from calls").executeQuery()));
    call("EXEC SimpleDbCommand @domain = 'calls', @itemname = 'i1'").execute();
    assertEquals(Arrays.asList(), SqlTest.rows(call("{call amazonDbQuery(?)}", "select * from calls").executeQuery()));
  }

  @Test
  public void getProceduresListsTheOperationsWithTheirArgumentsAndOutputs() throws Exception {
    DatabaseMetaData md = conn.getMetaData();
    assertTrue(md.supportsStoredProcedures());
    assertEquals(Arrays.asList("amazonCartAdd", "amazonCartCreate", "AmazonCartGet", "amazonDbListDomains", "amazonDbQuery", "AmazonElectronicsSearch",
        "CartModifyCommand", "CreateDomainCommand", "DeleteObjectOperation", "OfficeProductSearch", "PutAttributesFunction", "S3CreateBucketConnector",
        "S3GetObject", "S3ListConnector", "S3UploadOperation", "SearchBooks", "SimpleDbCommand", "SimpleDbGetItemTag"),
        SimpleDBDriverTest.column(md.getProcedures(null, null, "%"), "PROCEDURE_NAME"));
    ResultSet rs = md.getProcedureColumns(null, null, "AMAZONDBQUERY", null);
    List<String> columns = new ArrayList<String>();
    while (rs.next()) {
      columns.add(rs.getString("COLUMN_NAME") + "|" + rs.getShort("COLUMN_TYPE") + "|" + rs.getInt("ORDINAL_POSITION") + "|" + rs.getString("IS_NULLABLE"));
    }
    assertEquals(Arrays.asList("query|1|1|NO", "nexttoken|1|2|YES", "meta:itemname|3|0|YES", "meta:nexttoken|3|0|YES", "*|3|0|YES"), columns);
  }

  @Test
  public void unknownNamesMissingInputsAndServiceErrorsGiveTheReason() throws Exception {
    String[][] cases = { { "{call nosuch()}", "No operation is named nosuch." },
        { "{call CreateDomainCommand()}", "The input domain of CreateDomainCommand is required." },
        { "{call CreateDomainCommand('')}", "The input domain of CreateDomainCommand is required." },
        { "{call CreateDomainCommand('a', 'b')}", "CreateDomainCommand takes 1 arguments: [domain]." } };
    for (String[] c : cases) {
      try {
        call(c[0]).executeQuery();
        fail(c[0]);
      } catch (SQLException e) {
        assertEquals(c[1], e.getMessage());
      }
    }
    try {
      ConnectionFactory.createCallableStatement("{call amazonDbListDomains()}", DriverManager.getConnection(SimpleDBDriverTest.url("wrong"))).executeQuery();
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("SignatureDoesNotMatch"));
    }
  }
}

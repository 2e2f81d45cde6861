package cdata.jdbc.simpledb;

import static org.junit.Assert.*;

import MisaZo.ConnectionFactory;
import MisaZo.CreateDomainCommand;
import MisaZo.PutAttributesFunction;
import MisaZo.AwsStandIn;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SQL on a connection opened through DriverManager, run from the statements ConnectionFactory makes
 * (the connection's own createStatement is behind the licence check), against the SimpleDB stand-in.
 */
public class SqlTest {
  static AwsStandIn sdb;
  static Connection conn;

  @BeforeClass
  public static void start() throws Exception {
    SimpleDBDriverTest.sdb = sdb = new AwsStandIn();
    sdb.run(new CreateDomainCommand(), "domain", "staff");
    String[][] staff = { { "e1", "Ann", "31", "Oslo" }, { "e2", "Bob", "45", "Rome" }, { "e3", "Cid", "28", "Oslo" },
        { "e4", "Dan", "52", "Lima" }, { "e5", "Eve", "39", "Rome" } };
    for (String[] e : staff) {
      sdb.run(new PutAttributesFunction(), "domain", "staff", "itemname", e[0], "attrs:Name", e[1], "attrs:Age", e[2], "attrs:City", e[3]);
    }
    sdb.run(new CreateDomainCommand(), "domain", "notes");
    sdb.run(new PutAttributesFunction(), "domain", "notes", "itemname", "i1", "attrs:Name", "Ann Lee  ", "attrs:a", "x", "attrs:b", "y",
        "attrs:n", "1.5", "attrs:j", "{\"a\":[10,{\"k\":\"v\\\"q\"}],\"s\":\"h\\u00e9\"}");
    sdb.run(new PutAttributesFunction(), "domain", "notes", "itemname", "i2", "attrs:Name", "Bob", "attrs:a", "p");
    conn = SimpleDBDriverTest.connect();
  }

  @AfterClass
  public static void stop() {
    sdb.stop();
  }

  static List<String> rows(ResultSet rs) throws SQLException {
    List<String> rows = new ArrayList<String>();
    int n = rs.getMetaData().getColumnCount();
    while (rs.next()) {
      StringBuilder row = new StringBuilder();
      for (int i = 1; i <= n; i++) {
        row.append(i > 1 ? "|" : "").append(rs.getString(i));
      }
      rows.add(row.toString());
    }
    return rows;
  }

  static List<String> query(String sql) throws SQLException {
    return rows(ConnectionFactory.createStatement(conn).executeQuery(sql));
  }

  @Test
  public void theIdColumnIsTheItemName() throws SQLException {
    assertEquals(Arrays.asList("e2|Bob", "e4|Dan"), query("SELECT ID, Name FROM staff WHERE ID LIKE 'e%' AND Age > '40' ORDER BY ID"));
    assertEquals(Arrays.asList("Eve", "Bob"), query("SELECT Name FROM staff WHERE ID = 'e2' OR ID = 'e5' ORDER BY ID DESC"));
    assertEquals(Arrays.asList("e5", "e4"), query("SELECT ID FROM staff WHERE Age > '30' ORDER BY ID DESC LIMIT 2"));
  }

  @Test
  public void selectWithWhereOrderByAndLimit() throws Exception {
    ResultSet rs = ConnectionFactory.createStatement(conn).executeQuery("SELECT * FROM staff WHERE City = 'Oslo' ORDER BY Name");
    ResultSetMetaData md = rs.getMetaData();
    assertEquals(Arrays.asList("ID", "Name", "Age", "City"), Arrays.asList(md.getColumnName(1), md.getColumnName(2), md.getColumnName(3), md.getColumnName(4)));
    assertEquals(Arrays.asList("e1|Ann|31|Oslo", "e3|Cid|28|Oslo"), rows(rs));
    assertEquals(Arrays.asList("Dan", "Bob"), query("SELECT Name FROM staff WHERE Age > '40' AND City != 'Oslo' ORDER BY Age DESC LIMIT 2"));
    assertEquals(Arrays.asList("Ann|Oslo", "Bob|Rome", "Eve|Rome"),
        query("SELECT Name AS N, City FROM staff WHERE (City = 'Rome' OR Name LIKE 'A%') AND Age >= '31' ORDER BY Name"));
    assertEquals(Arrays.asList("Cid"), query("SELECT Name FROM staff WHERE Age < '30'"));
  }

  @Test
  public void selectOneItemById() throws Exception {
    assertEquals(Arrays.asList("e4|Dan|Lima"), query("SELECT ID, Name, City FROM staff WHERE ID = 'e4'"));
    assertEquals(new ArrayList<String>(), query("SELECT ID FROM staff WHERE ID = 'none'"));
  }

  @Test
  public void offsetAndLimitPastOnePage() throws Exception {
    assertEquals(Arrays.asList("Cid", "Dan"), query("SELECT Name FROM staff WHERE Name > 'A' ORDER BY Name LIMIT 2 OFFSET 2"));
    assertEquals(Arrays.asList("Dan", "Eve"), query("SELECT Name FROM staff WHERE Name > 'A' ORDER BY Name OFFSET 3"));
  }

  @Test
  public void insertUpdateAndDelete() throws Exception {
    Statement st = ConnectionFactory.createStatement(conn);
    assertEquals(1, st.executeUpdate("INSERT INTO staff (ID, Name, Age, City) VALUES ('e9', 'Ivy', '33', 'Kyiv')"));
    assertEquals(Arrays.asList("e9|Ivy|33|Kyiv"), query("SELECT ID, Name, Age, City FROM staff WHERE Name = 'Ivy'"));
    assertEquals(1, st.executeUpdate("UPDATE staff SET City = 'Turin' WHERE ID = 'e9'"));
    assertEquals(Arrays.asList("Turin"), query("SELECT City FROM staff WHERE ID = 'e9'"));
    assertEquals(1, st.executeUpdate("DELETE FROM staff WHERE Name = 'Ivy'"));
    assertEquals(new ArrayList<String>(), query("SELECT ID FROM staff WHERE ID = 'e9'"));
  }

  @Test
  public void preparedStatementParameters() throws Exception {
    PreparedStatement select = ConnectionFactory.createPreparedStatement("SELECT Name FROM staff WHERE City = ? AND Age > ? ORDER BY Name", conn);
    select.setString(1, "Rome");
    select.setString(2, "40");
    assertEquals(Arrays.asList("Bob"), rows(select.executeQuery()));
    PreparedStatement update = ConnectionFactory.createPreparedStatement("UPDATE staff SET Age = ? WHERE ID = ?", conn);
    update.setString(1, "29");
    update.setString(2, "e3");
    assertEquals(1, update.executeUpdate());
    assertEquals(Arrays.asList("29"), query("SELECT Age FROM staff WHERE ID = 'e3'"));
    update.setString(1, "28");
    update.executeUpdate();
  }

  @Test
  public void sqlFunctionsInTheSelectList() throws Exception {
    ResultSet rs = ConnectionFactory.createStatement(conn).executeQuery("SELECT LEN(Name), CONCAT(a, b) FROM notes ORDER BY Name");
    assertEquals(Arrays.asList("LEN", "CONCAT"), Arrays.asList(rs.getMetaData().getColumnName(1), rs.getMetaData().getColumnName(2)));
    assertEquals(Arrays.asList("9|xy", "3|p"), rows(rs));
    assertEquals(Arrays.asList("An|3.141592653589793|ANN Lee  |   |2.25|Axn Lee  |Developer Edition (64-bit)"),
        query("SELECT LEFT(Name, 2), PI(), REPLACE(Name, 'n', 'N'), SPACE(3), SQUARE(n), STUFF(Name, 2, 1, 'x'), SERVERPROPERTY('EDITION') FROM notes WHERE ID = 'i1'"));
    assertEquals(Arrays.asList("1yz", "1z"), query("SELECT CONCAT(LEN(a), b, 'z') FROM notes ORDER BY Name"));
    assertEquals(Arrays.asList("null|Bob|ob"), query("SELECT LEN(Boss), CONCAT(Name, Boss), STUFF(Name, 1, 1, NULL) FROM notes WHERE ID = 'i2'"));
    assertEquals(Arrays.asList("[10,{\"k\":\"v\\\"q\"}]|h\u00e9|10|v\"q|h\u00e9"),
        query("SELECT JSON_EXTRACT(j, '$.a'), JSON_EXTRACT(j, '$.s'), JSON_EXTRACT(j, '$.a[0]'), JSON_EXTRACT(j, '$.a[1].k'), JSON_EXTRACT(j, '/json/s') FROM notes WHERE ID = 'i1'"));
  }

  @Test
  public void sqlFunctionMistakesGiveTheFunctionsMessage() throws Exception {
    String[][] mistakes = { { "LEN(Name, a)", "You must set one parameter." }, { "SQUARE(Name)", "The value 'Bob' is not a number." },
        { "LEFT(Name, 'x')", "The count value requires a positive number." }, { "NOSUCH(Name)", "Unknown function: NOSUCH" } };
    for (String[] mistake : mistakes) {
      try {
        query("SELECT " + mistake[0] + " FROM notes WHERE ID = 'i2'");
        fail(mistake[0]);
      } catch (SQLException e) {
        assertEquals(mistake[1], e.getMessage());
      }
    }
  }

  @Test
  public void badSqlAndMissingTableGiveTheReason() throws Exception {
    try {
      query("SELECT * FROM staff WHERE");
      fail();
    } catch (SQLException e) {
      assertEquals("Expected a column name but the statement ended.", e.getMessage());
    }
    try {
      ConnectionFactory.createStatement(conn).executeUpdate("INSERT INTO staff (Name) VALUES ('NoId')");
      fail();
    } catch (SQLException e) {
      assertEquals("An INSERT must give the ID (the item name) of the new item.", e.getMessage());
    }
    try {
      query("SELECT * FROM nosuch");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NoSuchDomain"));
    }
  }
}

package MisaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SqlFrontEndTest {

	private static String property(String sql, String name, QueryParameter... parameters) throws Exception {
		QueryRequest request = new QueryRequest(SAAgent.parse(sql, true), Arrays.asList(parameters));
		return new ProcessorFactory().create().getValue(name, request);
	}

	@Test
	public void selectGivesTheEngineItsProperties() throws Exception {
		String sql = "SELECT Name, Age AS Years FROM Employees WHERE Age >= 30 AND (City = 'Paris' OR City <> 'Rome') ORDER BY Name DESC LIMIT 10 OFFSET 5";
		assertEquals("Employees", property(sql, "Table"));
		assertEquals("(Age >= 30) AND ((City = 'Paris') OR (City <> 'Rome'))", property(sql, "Criteria"));
		assertEquals("Name,Age", property(sql, "SelectColumns"));
		assertEquals("Name DESC", property(sql, "OrderBy"));
		assertEquals("10", property(sql, "Limit"));
		assertEquals("5", property(sql, "Offset"));
		assertEquals("SELECT `Name`,`Age` FROM `Employees`  WHERE (`Age` >= '30') AND ((`City` = 'Paris') OR (`City` != 'Rome')) intersection `Name` is not null order by `Name` desc LIMIT 10",
				property(sql, "AmazonQuery"));
	}

	@Test
	public void amazonQueryWithoutOrderByOrWithComputedColumns() throws Exception {
		assertEquals("SELECT * FROM `My``Domain`  WHERE (`Name` LIKE 'A%') AND (`Boss` IS NOT NULL)",
				property("select * from `My``Domain` where Name like 'A%' and Boss is not null", "AmazonQuery"));
		assertEquals("SELECT `Name` FROM `Employees` ", property("SELECT UPPER(Name) AS U, 'x' FROM Employees", "AmazonQuery"));
		assertEquals("SELECT `Name` FROM `Employees` ", property("SELECT SPACE(3), LEFT(Name, 2) FROM Employees", "AmazonQuery"));
	}

	@Test
	public void positionalParametersAreSubstituted() throws Exception {
		String sql = "SELECT * FROM Employees WHERE Name = ? AND Age > ?";
		QueryParameter name = new QueryParameter("@p1", "O'Brien", "string");
		QueryParameter age = new QueryParameter("@p2", 42, "int");
		assertEquals("(Name = 'O''Brien') AND (Age > '42')", property(sql, "Criteria", name, age));
		assertEquals("SELECT * FROM `Employees`  WHERE (`Name` = 'O''Brien') AND (`Age` > '42')", property(sql, "AmazonQuery", name, age));
	}

	@Test
	public void aNestedFunctionTheSourceRunsIsWrittenOnce() throws Exception {
		QueryRequest request = new QueryRequest(SAAgent.parse("SELECT LEFT(UPPER(Name), 2) FROM Employees", true), null);
		request.adapter.functionSupport.names.addAll(Arrays.asList("LEFT", "UPPER"));
		assertEquals("LEFT(UPPER(Name),2)", new ProcessorFactory().create().getValue("SelectColumns", request));
	}

	@Test
	public void aQueryThatCannotBeBuiltRaisesItsError() throws Exception {
		try {
			property("DELETE FROM Employees WHERE ItemName = 'e1'", "AmazonQuery");
			fail();
		} catch (ConnectorException2 e) {
			assertEquals("SELECT statement was not specified.", e.getMessage());
		}
		// a column whose metadata gives no SystemDataType
		QueryRequest request = new QueryRequest(SAAgent.parse("SELECT * FROM Employees WHERE Age = ?", true), Arrays.asList(new QueryParameter("@p1", 42, "int")));
		DataRow age = new DataRow();
		age.set("ColumnName", "Age");
		request.providedMetadata.add(age);
		try {
			new ProcessorFactory().create().getValue("Criteria", request);
			fail();
		} catch (ConnectorException2 e) {
		}
	}

	@Test
	public void insertUpdateAndDeleteParse() throws Exception {
		SAAgent insert = SAAgent.parse("INSERT INTO [Employees] (`ItemName`, \"Name\") VALUES ('e1', 'It''s') -- new", true);
		assertEquals("Employees", insert.getInsert().tableName);
		assertEquals(Arrays.asList("ItemName", "Name"), insert.getInsert().getColumnNames());
		assertEquals("It's", insert.getInsert().columns.get(1).value.getValue());
		assertNull(insert.getSelect());

		SAAgent update = SAAgent.parse("UPDATE Employees SET Age = ?, Boss = NULL WHERE ItemName = ?", true);
		List<QueryColumn> set = update.getUpdate().columns;
		assertEquals("@p1", set.get(0).value.text);
		assertEquals("Boss", property("UPDATE Employees SET Age = ?, Boss = NULL WHERE ItemName = ?", "NullUpdates", new QueryParameter("@p1", "7", "string")));
		ConditionCriteria where = (ConditionCriteria) update.getUpdate().criteria;
		assertEquals("@p2", where.value.text);

		SAAgent delete = SAAgent.parse("DELETE FROM Employees WHERE ItemName = 'e1';", true);
		assertEquals("Employees", delete.getDelete().tableName);
		assertEquals("DELETE FROM [Employees] WHERE [ItemName] = 'e1'", delete.getAliasedQuery());
	}

	@Test
	public void badSqlRaisesTheReason() throws Exception {
		String[][] cases = {
			{ "SELECT * FROM t WHERE a = 'x", "String literal is not closed at position 27." },
			{ "SELECT * FROM t WHERE a =", "Expected a value but the statement ended." },
			{ "INSERT INTO t (a, b) VALUES (1)", "INSERT names 2 columns but gives 1 values." },
			{ "SELECT * FROM t LIMIT 5 garbage", "Unexpected 'garbage' after the end of the statement." },
		};
		for (String[] c : cases) {
			try {
				SAAgent.parse(c[0], true);
				fail(c[0]);
			}
			catch (ConnectorException2 e) {
				assertEquals(c[1], e.getMessage());
			}
		}
	}
}

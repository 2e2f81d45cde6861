package MisaZo;

/**
 * Lists the columns of a table (input query:table) of the connection named by the input
 * connectionobject: one row each, with ColumnName and the InternalName it is stored under.
 */
public class RowQueryFunction implements Connector {
	public String describe() {
		return "<rsb:info desc='Lists the columns of a table.'>"
				+ "<input name='query:table'      desc='The table.' required='true' />"
				+ "<input name='connectionobject' desc='The name of the connection service.' required='true' />"
				+ "<output name='ColumnName'      desc='The name of the column.' />"
				+ "<output name='InternalName'    desc='The attribute the column is stored under; empty for the item name.' />"
				+ "</rsb:info>";
	}

	public void execute(ConfigStore config) throws ConnectorException2 {
		SimpleDbRequestHandler handler = (SimpleDbRequestHandler) config.getService(config.get("connectionobject"));
		for (DataRow column : handler.getColumns(config.get("query:table"))) {
			config.set("ColumnName", column.get("ColumnName"));
			config.set("InternalName", column.get("InternalName"));
			config.pushItem("Column " + column.get("ColumnName"), null);
		}
	}
}

/*
 * Writes the store's inputs as attributes of one SimpleDB item. execute reads the domain from the
 * language service's _query row and the item name from the ID input. It maps column names to
 * internal attribute names through a row query, builds the parameters and runs a put-attributes
 * operation with itself as RowListener. aggregateRows reports the item name back into the store.
 */
package MisaZo;

/**
 * Updates a row (item) in a SimpleDB domain.
 */
public class UpdateRowCommand extends SimpleDbOperation implements Connector, RowListener {

  private String itemName = "";
  
  @Override
  public void execute(ConfigStore store) throws ConnectorException2 {
    String value = "";
    String strDomain = "";
    // This local shadows the itemName field. The field is set as well below, because aggregateRows
    // sees only the field.
    String itemName = "";

    DataRow map;
    initialize(store);

    if (!ConnectorUtils.isEmpty(store.get("rows@next"))) {
      parameters.set("nexttoken", store.get("rows@next"));
    }

    LanguageService services = (LanguageService) store.getService("language.service");
     
    connection = services.getRow("_connection");
    DataRow query = services.getRow("_query");    
    
    if (!ConnectorUtils.isEmpty(query.get("table"))) {
      strDomain = query.get("table"); 
    } else {
      throw ExceptionFactory.create("SimpleDB Exception", "The Domain must be specified to update a row in Amazon Simple DB.", new Object[0]);
    }

    // Get the row map if we have one
    map = new DataRow();
    map.set("query:table", strDomain);
    map.set("connectionobject", connection.get("connectionobject"));

    // This queries this.store, the inherited field, not the store parameter. Each result row pairs
    // a ColumnName with an InternalName and becomes a map: parameter, so ColumnName Price with
    // InternalName p1 gives map:Price = p1. Rows with an empty InternalName are skipped.
    DataRow[] rowMap = this.store.select(new RowQueryFunction(), map);
    for (int i = 0; i < rowMap.length; i++) {
      String key = "map:" + rowMap[i].get("ColumnName");
      value = rowMap[i].get("InternalName");

      if (!ConnectorUtils.isEmpty(key) && !ConnectorUtils.isEmpty(value)) {
        parameters.set(key, value);
      }
    }

    if (!ConnectorUtils.isEmpty(store.get("ID"))) {
      itemName = store.get("ID");
      this.itemName = itemName;
    } else {
      throw ExceptionFactory.create("SimpleDB Exception", "The ID must be specified to update a row in Amazon Simple DB.", new Object[0]);
    }

    // Every input except table and @x-http-method becomes an attrs: parameter carrying its value,
    // and its name is also set under replace#.
    for (String key : store.getInputs().getNames()) {
      if (!key.equals("table") && !key.equals("@x-http-method")) {
        parameters.set("attrs:" + key, store.get(key));
        parameters.set("replace#", key);
      }
    }

    parameters.set("domain", strDomain);
    parameters.set("itemname", itemName);
   
    rows.clear();

    store.runOperation(new PutAttributesFunction(), parameters, this);
  }

  @Override
  public String describe() {
    // Describes all inputs through a single wildcard input, plus one result output.
    StringBuffer md = new StringBuffer();

    md.append("<rsb:info                     " +
      "desc='Executes a stored procedure.'>");
    md.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    md.append("<output name='result'         desc='Whether or not the row was inserted.' />");
    md.append("</rsb:info>");
    return md.toString();
  }

  @Override
  public void aggregateRows(DataRow row) throws ConnectorException2 {
    // Ignores the row's contents; it writes the item name kept by execute back as ID and pushes a
    // "Row <name>" item.
    store.set("ID", itemName);
    store.pushItem("Row " + itemName, null);
  }
    
}

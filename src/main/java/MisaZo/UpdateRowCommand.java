package MisaZo;

public class UpdateRowCommand extends CommandBase implements Connector, CommandContext {

  private String itemName = "";
  
  @Override
  public void execute(ConfigStore store) throws ConnectorException2 {
    String value = "";
    String strDomain = "";
    String itemName = "";

    DataRow map;
    count(store);

    if (!ConnectorUtils.isBlank(store.getValue("rows@next"))) {
      callback.put("nexttoken", store.getValue("rows@next"));
    }

    Services services = (Services) store.getService("language.service");
     
    connection = services.getVariable("_connection");
    DataRow query = services.getVariable("_query");    
    
    if (!ConnectorUtils.isBlank(query.get("table"))) {
      strDomain = query.get("table"); 
    } else {
      throw ErrorFactory.create("SimpleDB Exception", "The Domain must be specified to update a row in Amazon Simple DB.", new Object[0]);
    }

    // Get the row map if we have one
    map = this.store.newRow();
    map.put("query:table", strDomain);
    map.put("connectionobject", connection.get("connectionobject"));

    DataRow[] rowMap = this.store.select(new RowQueryFunction(), map);
    for (int i = 0; i < rowMap.length; i++) {
      String key = "map:" + rowMap[i].get("ColumnName");
      value = rowMap[i].get("InternalName");

      if (!ConnectorUtils.isBlank(key) && !ConnectorUtils.isBlank(value)) {
        callback.put(key, value);
      }
    }

    if (!ConnectorUtils.isBlank(store.getValue("ID"))) {
      itemName = store.getValue("ID");
      this.itemName = itemName;
    } else {
      throw ErrorFactory.create("SimpleDB Exception", "The ID must be specified to update a row in Amazon Simple DB.", new Object[0]);
    }

    for (String key : store.getAttributes().names()) {
      if (!key.equals("table") && !key.equals("@x-http-method")) {
        callback.put("attrs:" + key, store.getValue(key));
      }
    }

    callback.put("domain", strDomain);
    callback.put("itemname", itemName);
   
    filter.clear();

    store.execute(new PutAttributesFunction(), callback, this);
  }

  @Override
  public String describe() {
    StringBuffer md = new StringBuffer();

    md.append("<rsb:info                     " +
      "desc='Executes a stored procedure.'>");
    md.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    md.append("<output name='result'         desc='Whether or not the row was inserted.' />");
    md.append("</rsb:info>");
    return md.toString();
  }

  @Override
  public void finish(DataRow row) throws ConnectorException2 {
    store.setValue("ID", itemName);
    store.commit();
  }
    
}

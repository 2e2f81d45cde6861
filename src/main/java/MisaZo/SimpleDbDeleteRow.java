package MisaZo;

/**
 * This class is used to delete a row in Amazon SimpleDB.
 * <P>
 * <b>Inputs:</b>
 * <ul>
 * <li><b>ID</b> - The row to delete.
 * </ul>
 */
public class SimpleDbDeleteRow extends SimpleDbOperation implements
    Connector, RowListener
{
  
  /**
   * Deletes a row in SimpleDB.
   * @param _t The metadata.
   */
  public void execute(ConfigStore _t) throws ConnectorException2
  {
    initialize(_t);
    if (!ConnectorUtils.isEmpty(_t.get("rows@next"))){
      parameters.set("nexttoken",_t.get("rows@next"));
    }
    LanguageService shim = (LanguageService) _t.getService("language.service");
    // Get the metadata for the table.
    DataRow row = shim.getRow("_query");
    
    if (ConnectorUtils.isEmpty(_t.get("ID")))
    {
      throw ExceptionFactory.create("SimpleDB Exception", "The ID must be specified to delete a row "
          + "in Amazon Simple DB.", new Object[0]);      
    }

    parameters.set("itemname", _t.get("ID"));
    parameters.set("domain", row.get("table"));
    rows.clear();
    _t.runOperation(new SimpleDbCommand(), parameters, this);
    
  }

  public String describe()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("<rsb:info                     desc='" 
       + "Executes a stored procedure.'>");

    buff.append("<input name='*'               desc='"
      + "Inputs may vary for various operations.' />");
    
    buff.append("<output name='result'         desc='"
      + "Whether or not teh table was deleted.' />");
    
    buff.append("</rsb:info>");
    
    return buff.toString();
  }

  public void aggregateRows(DataRow r) throws ConnectorException2
  {
    store.pushItem("Deleted " + r.get("itemname"), null);
  }

}

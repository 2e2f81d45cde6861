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
    Connector, Releasable
{
  
  /**
   * Deletes a row in SimpleDB.
   * @param _t The metadata.
   */
  public void execute(ConfigStore _t) throws ConnectorException2
  {
    storeLog(_t);
    if (!ConnectorUtils.isEmpty(_t.get("rows@next"))){
      params.set("nexttoken",_t.get("rows@next"));
    }
    LanguageService shim = (LanguageService) _t.getService("language.service");
    // Get the metadata for the table.
    DataRow row = shim.getEntry("_query");
    
    if (ConnectorUtils.isEmpty(_t.get("ID")))
    {
      throw ExceptionFactory.create("SimpleDB Exception", "The ID must be specified to delete a row "
          + "in Amazon Simple DB.", new Object[0]);      
    }

    params.set("itemname", _t.get("ID"));
    params.set("domain", row.get("table"));
    results.clear();
    _t.invoke(new SimpleDbCommand(), params, this);
    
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

  public void release(DataRow r) throws ConnectorException2
  {
    client.close();
  }

}

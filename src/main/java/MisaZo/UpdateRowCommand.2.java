package MisaZo;

/**
 * Updates a row (item) in a SimpleDB domain.
 */
public class UpdateRowCommand extends AbstractCommand implements Connector, Describable {    
    private String itemId = "";
    
    /**
     * Executes a simple command that does not require any
     * rows returned.
     */
    public void execute(ConfigStore store) throws ConnectorException2 {
        Object schemaObject;
        DataRow filter, filter2;
        DataRow[] rows;
        String table = "";
        String desc = "";
        String columnName = "";
        String internalName = "";
        
        initialize(store);
        // expose the next token, if any
        if (!ConnectorUtils.isEmpty(store.getString("rows@next"))) {
            request.put("nexttoken", store.getString("rows@next"));
        }
        
        // get the connection from the language service
        schemaObject = (LanguageService) store.getObject("language.service");
        connection = ((LanguageService) schemaObject).getItem("_connection");
        
        // get the table from the query
        schemaObject  = ((LanguageService) schemaObject).getItem("_query");
        if (ConnectorUtils.isEmpty(((DataRow) schemaObject).getValue("table"))) {
            throw DbExceptionFactory.create("SimpleDB Exception", "The Domain must be specified to update a row in Amazon Simple DB.");
        }
        table = ((DataRow) schemaObject).getValue("table");
        
        // obtain all columns and retrieve the mapped name.
        filter = dataSource.createRow();
        filter.setValue("query:table", table);
        filter.setValue("connectionobject", connection.getValue("connectionobject"));
        rows = dataSource.query(new ColumnQuery(), filter);
        for(int x = 0; x < rows.length; x++) {
            desc = "map:" + rows[x].getValue("ColumnName");
            internalName = rows[x].getValue("InternalName");
            if(!ConnectorUtils.isEmpty(desc) && !ConnectorUtils.isEmpty(internalName)) {
                request.put(desc, internalName);
            }
        }
        
        if(ConnectorUtils.isEmpty(store.getString("ID"))) {
            throw DbExceptionFactory.create("SimpleDB Exception", "The ID must be specified to update a row in Amazon Simple DB.");
        }
        itemId = store.getString("ID");
        
        for (String p : store.getInputs().getNames()) {
            if( p.equals("table") || p.equals("@x-http-method")) {
                continue;
            }
            
            request.put("attrs:" + p, store.getString(p));
            request.put("replace#", p);
        }
        
        request.put("domain", table);
        request.put("itemname", itemId);
        attributes.clear();
        store.process(new PutAttributesFunction(), request, this);        
    }
    
    /**
     * Gets a XML description for this function.
     * 
     * @return description for this object.
     */
    public String getDescription() {
        StringBuffer sb = new StringBuffer();        
        sb.append("<rsb:info                     desc='Executes a stored procedure.'>");
        sb.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        sb.append("<output name='result'         desc='Whether or not teh table was deleted.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }
    
    /**
     * Writes out a single row for the result set.
     * 
     * @param row a <code>DataRow</code> to write out to the local store.
     */
    public void writeResult(DataRow row) throws ConnectorException2 {
        dataSource.put("ID", itemId);
        dataSource.flush();
    }
}

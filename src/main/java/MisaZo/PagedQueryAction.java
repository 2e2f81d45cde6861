/*
 * Runs a row query described by the language service's _query row. It fetches either a single item
 * by id or a page of select results. Each returned row comes back through aggregateRows, which
 * counts rows against an optional limit, joins multi-valued attributes into comma-separated text
 * and copies the next-page token. rowLimit and rowsFetched live on the instance and persist across
 * execute calls.
 */
package MisaZo;

public class PagedQueryAction extends SimpleDbOperation implements Connector, RowListener {

	private int rowLimit = 0;
	private int rowsFetched; //attribute for paged queries

	public void execute(ConfigStore config) throws ConnectorException2 {
		initialize(config);
		
		if (ConnectorUtils.isEmpty("" + rowsFetched)) {
			rowsFetched = 0;
		}
		
		// pass the next-page token down from the abstraction
		if(!ConnectorUtils.isEmpty(config.get("rows@next"))){
			parameters.set("nexttoken", config.get("rows@next"));
		}	
		
		DataRow query = ((LanguageService)config.getService("language.service")).getRow("_query");
		rows.clear();
		if (!ConnectorUtils.isEmpty(config.get("id"))) {
			parameters.set("itemname", config.get("id"));			
			parameters.set("domain", query.get("table"));
			config.runOperation(new SimpleDbGetItemTag(), parameters, this);
		} else {
			
			// This check runs before limit is read again, so on a later call it uses the limit
			// from the earlier call.
			if(rowLimit > 0 && rowsFetched >= rowLimit){
				return;
			}
			if(!ConnectorUtils.isEmpty(query.get("limit"))){
				rowLimit = NumberParser.parseInt(query.get("limit"));
			}
			parameters.set("query", query.get("amazonquery"));
			config.runOperation(new SimpleDbSelect(), parameters, this);
		}
	}

	/**
	 * Returns the description's XML.
	 * 
	 * @return The description's XML.
	 */
	public String describe() {
		StringBuffer buf = new StringBuffer();
		buf.append("<rsb:info                     desc='Executes a stored procedure.'>");
		buf.append("<input name='*'               desc='Inputs may vary for various operations.' />");
		buf.append("<output name='result'         desc='Whether or not the table was deleted.' />");
		buf.append("</rsb:info>");
		return buf.toString();
	}
	
	// joins multi-valued attributes and passes the next-page token down
	public void aggregateRows(DataRow row) throws ConnectorException2 {		
		if(rowLimit <= 0 || rowsFetched < rowLimit){			
			rowsFetched++;
			// An attribute with several values is joined, so values a, b, c become "a,b,c"; the id
			// column is skipped.
			for (String current : row.getNames()) {
				if (current.equals("id"))
					continue;
				
				if (row.count(current) > 1) {
					String joined = "";
					for (int i = 0; i < row.count(current); i++) {
						joined += row.getAt(current, i);
						if (i < row.count(current) - 1) {
							joined += ",";
						}
					}
					row.set(current, joined);
				}
			}
			
			// pass the next-page token down
			if(!ConnectorUtils.isEmpty(row.get("meta:nexttoken"))){
				row.set("rows@next", row.get("meta:nexttoken"));	
			}			
			store.pushItem("Row " + row.get("meta:itemname"), null);
		}
	}
}

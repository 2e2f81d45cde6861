/*
 * Runs a SimpleDB select query through SimpleDbClient and turns the results into output items.
 * execute copies the connection, platform, paging and maximum-item inputs onto the client, then
 * calls select; the client is given this object as its listener, so results arrive through onItem
 * and onAttribute. onAttribute writes each attribute into the request store, and onItem pushes the
 * collected values as an item whenever a new item name arrives. Because no later name follows the
 * final item, execute pushes that one itself after select returns, and it is the only item that
 * carries the client's next token. The request and itemName fields hold this state between the
 * callbacks, so the callbacks work only after execute has set request.
 */
package MisaZo;

import java.util.Hashtable;

/**
* Connector implementation of the SimpleDBSelect connector.
* 
*/
public class SimpleDbSelect implements Connector, ProgressListener {

  /**
   * The inputs of the current execute call; the callbacks write their outputs into this same
   * store.
   */
  private ConfigStore request;
  private String nextToken = ""; 
  private Hashtable attributes = null;
  /**
   * Name of the item whose attributes are being collected; null until the first onItem call, and
   * compared with each new name to decide when to push an item.
   */
  private String itemName = null;
  
  /**
   * Returns the descriptor listing the inputs this connector reads and the outputs it writes.
   */
  public String describe() {
	    StringBuffer retVal = new StringBuffer();
	    retVal.append(	"<rsb:info desc='Retrieve items, and attributes, from a SimpleDB domain.'>" +
	    					DescriptorConstants.COMMON_INPUTS + 
				       	"<ns prefix='meta' name='http://www.rssbus.com/ns?meta/' />" +
			    			"<input name=secretkey desc='The Amazon Web Services access key.' required=true source=aws_secretkey style='password' />" +
			    			"<input name=accesskey desc='The Amazon Web Services secret key.' required=true source=aws_accesskey />" +
	    					ConnectionConfigurer.CONNECTION_INPUTS +
	    	    		"<input name=query             desc='The query statement to be executed. See the Amazon SimpleDB documentation for syntax.' required='true' />" +
	    				    "<input name=nexttoken           desc='String that tells Amazon SimpleDB where to start the in the list of results. This value would come from a previous call to &apos;amazonDbQuery&apos;.' />" +
	    				    "<input name='timeout'           " +
	    				           "desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' " +
	    				           "default='60' />" +
            				    
	    				    "<input name='proxy_server'      " +
            				       "desc='IP Address or host name of the proxy server used for the request.' " +
            				       "source='proxy_server' />" + 
	    					    "<input name='proxy_auto'        " +
            				       "desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' " +
            				       "source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" +
	    				    "<input name='proxy_port'        " +
            				       "desc='Port number of the proxy server.' " +
            				       "source='proxy_port' />" +
			        		"<input name='proxy_user'        " +
            				       "desc='User ID used to authenticate with the proxy server.' " +
            				       "source='proxy_user' />" +
			        		"<input name='proxy_password'    " +
            				       "desc='Password used to authenticate with the proxy server.' " +
            				       "source='proxy_password' />" +
			        		"<input name='proxy_authscheme'  " +
            				       "desc='The proxy server&apos;s authentication scheme.' " +
            				       " values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' " +
            				       "def='BASIC' />" +
			        		"<input name='proxy_authtoken'   " +
            				       "desc='The proxy authentication token.' />" +
			        		"<input name='proxy_ssltype'     " +
            				       "desc='The proxy server&apos;s SSL type.' " +
            				       " values='AUTO, ALWAYS, NEVER, TUNNEL' " +
            				       "def='AUTO'/>" +
            				       
	    				    "<input name='firewall_server'   " +
            				       "desc='IP Address or host name of the firewall.' " +
            				       "source='firewall_host' />" +
			        		"<input name='firewall_port'     " +
            				       "desc='Port number of the firewall.' " +
            				       "source='firewall_port' />" +
			        		"<input name='firewall_user'     " +
            				       "desc='User ID used to authenticate with the firewall.' " +
            				       "source='firewall_user' />" +
			        		"<input name='firewall_password' " +
            				       "desc='Password used to authenticate with the firewall.' " +
            				       "source='firewall_password' />" +
			        		"<input name='firewall_type'     " +
            				       "desc='The type of the firewall.' " +
            				       "values='NONE,TUNNEL,SOCKS4,SOCKS5' " +
            				       "source='firewall_type' " +
            				       "default='NONE'/>" +
            				               

		  				    "<input name=internalconfig#     desc='Sets a configuration setting on component.'/>" +
		    				"<output name=meta:itemname      desc='The name of the item.' />" +
	    				    "<output name=meta:nexttoken     desc='The next token for the query.  Returned only in the last item if the query results exceed the limits imposed by Amazon.' />" +
	    				    "<output name=*                  desc='Output varies depending on the &apos;query&apos; and the atttributes in the items retrieved.' />" +
	    				 "</rsb:info>");
	    return retVal.toString();
	  }  

  public void execute(ConfigStore inputs) throws ConnectorException2 {
  	request = inputs;
  	// Passing this object as the listener routes the query results to the callback methods below.
  	SimpleDbClient httpconn = new SimpleDbClient(this);    	
	httpconn.config("TransferredRequest=On");	
	// With the platform HTTP client, the platform settings are applied first and the client is
	// then told to use that client.
	if (ConnectorUtils.usePlatformHttpClient()) {
		ConnectorUtils.applyPlatformSettings(inputs, (String[]) null);
	// Use the platform HTTP client
		httpconn.config("UsePlatformHTTPClient=true");
	}
	String query = "";
    String maxItems = "";
    
    // Connection settings are applied before the query-specific ones below.
    ConnectionConfigurer.configure(inputs, httpconn);
    query = inputs.get("query");
    String nextToken = inputs.get("nexttoken");
    maxItems = inputs.get("maxitems");
    // maxitems is passed on only when it is given; otherwise the client keeps its own limit.
    if (!(ConnectorUtils.isEmpty(maxItems))) {
		httpconn.config("MaxNumberOfItems=" + maxItems);    	
    }
    // A next token from an earlier call makes the query resume where that call stopped.
    if (!(ConnectorUtils.isEmpty(nextToken))) {
		httpconn.setNextToken(nextToken);
    }
    try {
		httpconn.select(query);
	
	    // Results are updated here and again in the catch block, so they are recorded whether or
	    // not the select succeeds.
	    DescriptorConstants.updateResults(this.request, httpconn);
	    // Emit the last item, which also carries the next token
	    if (!ConnectorUtils.isEmpty(this.itemName)) {
			// With several id outputs, any empty one sets the id from the item name; for example,
			// ids "x" and "" give a count of 2, and at i = 1 the empty value triggers the
			// assignment.
			if (this.request.getOutput().count("id") > 1) {
				for (int i = 0 ; i < this.request.getOutput().count("id") ; i++) {
					if (ConnectorUtils.isEmpty(this.request.getOutput().getAt("id", i))) {
						this.request.set("map:id", "id");
					    this.request.set("id#", this.itemName);
					}

				}
				
			} else if (ConnectorUtils.isEmpty(this.request.getOutput().get("id"))) {
				this.request.set("map:id", "id");
			    this.request.set("id#", this.itemName);
			}
	    	this.request.set("meta:itemname", this.itemName);
		    this.request.set("meta:nexttoken", httpconn.getNextToken());
	    	// The item label is the item name with a prefix; for example, item "abc" is pushed as
	    	// "Item abc".
	    	this.request.pushItem("Item " + this.itemName, (String) null);
	    }
    } catch (Exception e) {
	    DescriptorConstants.updateResults(this.request, httpconn);		
    	// The failure is rethrown wrapped in an OperationException once the results have been
    	// recorded.
    	throw new OperationException(e);
    } 
  }

  public void onAlert(int type, String message) {
  }
  
  public void onRequestInfo(String id, String value) {}

  public void onAttribute(String itemName, String attributeName, String value) {
    try {
      // The raw attribute name is turned into an output name, and the "map:" entry keeps the link
      // back to the raw name.
      String name = ConnectorUtils.toAttributeName(attributeName);
      request.set("map:" + name, attributeName);
      request.set(name + "#", value);
    } catch (ConnectorException2 ex) {
    }
  }

  public void onDomain(String itemName) {}

  /**
  * Emits the previous item when a new item name arrives, then remembers the new name.
  */
  public void onItem(String inItemName) {
  	try {
		// Pushes the item collected so far only when an earlier name exists and differs from the
		// new one; the first call just stores the name, and a repeated name keeps adding to the
		// same item.
		if (!ConnectorUtils.isEmpty(this.itemName) && !inItemName.equals(this.itemName)) {
			if (this.request.getOutput().count("id") > 1) {
				for (int i = 0 ; i < this.request.getOutput().count("id") ; i++) {
					if (ConnectorUtils.isEmpty(this.request.getOutput().getAt("id", i))) {
						this.request.set("map:id", "id");
					    this.request.set("id#", this.itemName);
					}
	
				}
				
			} else if (ConnectorUtils.isEmpty(this.request.getOutput().get("id"))) {
				this.request.set("map:id", "id");
			    this.request.set("id#", this.itemName);
			}
	    	this.request.set("meta:itemname", this.itemName);
		    // Items pushed here get an empty next token; only the last item, pushed in execute,
		    // carries the real one.
		    this.request.set("meta:nexttoken", ""); 
	    	this.request.pushItem("Item " + this.itemName, (String) null);
	   }
	   // Saved even when nothing is pushed, so later attributes belong to this item.
	   this.itemName = inItemName;

  	} catch (ConnectorException2 e) {}
  }  
  public void onSslStatus(String itemName) {}

  public void onSslServerAuthentication(byte[] data, String idInfo, String encoding, String originalURL, boolean[] cancel) {
  }
  
  
}

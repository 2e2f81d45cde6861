/*
 * Describes and runs a connector operation that writes name/value attributes onto one item of a
 * SimpleDB domain. describe builds one markup string listing the accepted inputs and the success
 * output, while execute reads those same inputs from the ConfigStore, configures a SimpleDbClient,
 * adds one attribute per attrs:* input and then sends a single put for the item name. Results are
 * copied back into the config both when the put succeeds and when it fails.
 */
package MisaZo;

public class PutAttributesFunction implements Connector {

  public String describe() {
	  String desc = "Puts attributes on a SimpleDb Domain.";
	  String ret = "";

		// Every fragment below is appended inside this one rsb:info element, so the closing tag
		// appended before returning must stay last.
		ret += "<rsb:info desc='" + desc + "'>";
		ret += DescriptorConstants.COMMON_INPUTS;
		ret += "<input name=secretkey desc='The Amazon Web Services access key.' required=true source=aws_secretkey style='password' />" +
			   "<input name=accesskey desc='The Amazon Web Services secret key.' required=true source=aws_accesskey />";
		ret += "<input name=domain desc='The name of the Amazon SimpleDb domain.' required=true source=simpledb_domain />";
		ret += ConnectionConfigurer.CONNECTION_INPUTS;
		
		ret += "<input name=itemname        " +
			   "desc='A unique item name for the row.' " +
	    	   "required=true />";
		
	  // The trailing * makes this a wildcard input, so a caller passes names such as attrs:color,
	  // each becoming one attribute.
	  ret += "<input name=attrs:*         " +
	      	 "desc='The name/value pairs to add to the row.' " +
	         "required=true />";

	  ret += "<input name=map:*           " +
		 	 "desc='The map for the attributes.' />";
	  
	  ret += "<input name=replace#        " +
		 	 "desc='A list of attributes that are to be replaced.' />";
	  
	  ret += "<input name='timeout'           " +
	     	 "desc='Timeout, in seconds, for the operation to complete. " +
	     	 "Zero (0) means no timeout.' default='60' />";
		
	  ret += "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>";
	  ret += "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>";
		
		ret += "<input name=internalconfig#     " +
		"desc='Sets a configuration setting on component.'/>";

  	ret += "<output name=success        " +
   	   	   "desc='A boolean value indicating whether " +
   	   	   "or not the put was successful.' />";

	  ret += "</rsb:info>";

    return ret;
  }
  
  public void execute(ConfigStore config) throws ConnectorException2 {
	  SimpleDbClient request = new SimpleDbClient();
	  // The transferred-request setting is applied before any connection settings are configured
	  // on the client.
	  request.config("TransferredRequest=On");
	  
	  // Platform settings are applied to the config before ConnectionConfigurer reads it, so they
	  // can take effect in the client configuration.
	  if (ConnectorUtils.usePlatformHttpClient()) {
		  ConnectorUtils.applyPlatformSettings(config, null);
		  request.config("UsePlatformHTTPClient=true");		  
	  }
	  
	  ConnectionConfigurer.configure(config, request);
	  request.setDomainName(config.get("domain"));
	  
	  // matching yields input names, not values; each value is fetched later through config.get
	  // with that name.
	  String[] attrs = config.getInputs().matching("attrs:*");
	  String[] maps = config.getInputs().matching("map:*");
	  String[] replaces = config.getInputs().matching("replace#");
	  
	  // The null check lets the loop be skipped entirely when no attrs:* inputs were supplied.
	  for (int i=0; attrs != null && i<attrs.length; i++) {
		  boolean  replace = false;
		  // Strips the prefix to get the attribute name, so attrs:color becomes color.
		  String attrname = attrs[i].replaceAll("attrs:", "");
		  
		  // An attribute is marked for replacement when any replace# value equals its name
		  // ignoring case, for example a replace# value of Color matching attrs:color.
		  for (int r = 0; replaces != null && r<replaces.length; r++) {
			  String attr = config.get(replaces[r]);
			  if (attr.toLowerCase().equals(attrname.toLowerCase())) {
				  replace = true;
			  }
		  }
		  
		  // The name is passed through mapName together with the map:* inputs, while the value
		  // always comes from the original attrs input.
		  request.addAttribute(ConnectionConfigurer.mapName(attrname, maps, config),
				  config.get(attrs[i]), replace);
	  }
	  
	  try {	
		  request.putAttributes(config.get("itemname"));
		  // updateResults also runs in the catch block, so results are recorded on the config
		  // before the failure is rethrown.
		  DescriptorConstants.updateResults(config, request);
		  config.set("success", "true");
		  config.pushItem("Attributes successfully put with ItemName "
				  + config.get("itemname"), null);
		  
	  } catch (Exception e) {
		  DescriptorConstants.updateResults(config, request);
		  // Any exception from the put or result handling is wrapped in an OperationException.
		  throw new OperationException(e);
	  }
  }
}

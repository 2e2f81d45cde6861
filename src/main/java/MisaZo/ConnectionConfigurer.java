package MisaZo;

class ConnectionConfigurer {

  public static final String ACCESS_KEY_INPUT =
    "<input name='accesskey' " + 
       "desc='The Access Key Id for the Amazon Web Services account.' " + 
       "default='' " + 
       "required=true " + 
       "source=aws_accesskey />";

  public static final String SECRET_KEY_INPUT =
    "<input name='secretkey' " + 
       "desc='The Secret Access Key for the Amazon Web Services account.' " + 
       "default='' " + 
       "required=true " + 
       "source=aws_secretkey " + 
       "style='password' />";
  
  public static void configure(ConfigStore store, ConnectionSettings settings) throws ConnectorException2 {
    settings.addOption("MaxTransferredData=0");
      
    settings.setAccessKey(store.getValue("accesskey"));
    settings.setSecretKey(store.getValue("secretkey"));
 
    int timeout = (int) NumberParser.parseLong(store.getValue("timeout"));
    settings.setTimeout(timeout);

    String recordToFile = store.getValue("recordtofile");
    if (!ConnectorUtils.isBlank(recordToFile)) {
      settings.addOption("RecordToFile=\"" + recordToFile + "\"");
    }

    settings.addOption("UserAgent=Example Data Provider Engine - www.provider.example");

    if (!ConnectorUtils.isBlank(store.getValue("firewall_server"))) {
      settings.enableFirewall();
      String firewallType = store.getValue("firewall_type").toLowerCase();
      
      if (firewallType.equals("tunnel")) {
        settings.setFirewallType(1);
      } else if (firewallType.equals("socks4")) {
        settings.setFirewallType(2);
      } else if (firewallType.equals("socks5")) {
        settings.setFirewallType(3);
      } else {
        settings.setFirewallType(0);    
      }
        
      if (settings.getFirewallType() != 0) {
        String value = store.getValue("firewall_server");
        if (!ConnectorUtils.isBlank(value)) {
          settings.setFirewallServer(value);
        }
        
        value = store.getValue("firewall_port");
        if (!ConnectorUtils.isBlank(value)) {
          settings.setFirewallPort(NumberParser.parseInt(value));
        }
        
        value = store.getValue("firewall_user");
        if (!ConnectorUtils.isBlank(value)) {
          settings.setFirewallUser(value);
        }
        
        value = store.getValue("firewall_password");
        if (!ConnectorUtils.isBlank(value)) {
          settings.setFirewallPassword(value);
        }         
      }       
    }
    
    if (!ConnectorUtils.isBlank(store.getValue("proxy_server"))) {
      settings.enableProxy();
      settings.setProxyServer(store.getValue("proxy_server"));
      
      String value = store.getValue("proxy_port");
      if (!ConnectorUtils.isBlank(value)) settings.setProxyPort(NumberParser.parseInt(value));
      
      value = store.getValue("proxy_user");
      if (!ConnectorUtils.isBlank(value)) settings.setProxyUser(value);
      
      value = store.getValue("proxy_password");
      if (!ConnectorUtils.isBlank(value)) settings.setProxyPassword(value);
    }

    int internalCount = store.getCount("internalconfig");
    if (internalCount > 0) {
      int attributeCount = store.getAttributes().count("internalconfig");
      for (int i = 0; i < attributeCount; i++) {
        settings.addOption(store.getValue("internalconfig", i));
      }
    }
  }

}

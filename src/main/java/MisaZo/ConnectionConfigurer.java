/*
 * Turns the connection inputs held in a ConfigStore into settings on a SimpleDbClient, and holds
 * descriptor markup for the two account credential inputs. configure reads the credentials,
 * timeout, log file, firewall, proxy, server certificate and raw internalconfig entries in a fixed
 * order, with internalconfig applied last. CreateDomainCommand calls configure after creating the
 * client and before setting the domain and sending its request. mapName resolves an attribute name
 * through map: entries kept in the same ConfigStore.
 */
package MisaZo;

class ConnectionConfigurer {

  /**
   * Descriptor markup for the required access key input, filled from the aws_accesskey source.
   */
  public static final String ACCESS_KEY_INPUT =
    "<input name='accesskey' " + 
       "desc='The Access Key Id for the Amazon Web Services account.' " + 
       "default='' " + 
       "required=true " + 
       "source=aws_accesskey />";

  /**
   * Markup for the required secret key input, filled from aws_secretkey and marked with
   * style='password'.
   */
  public static final String SECRET_KEY_INPUT =
    "<input name='secretkey' " + 
       "desc='The Secret Access Key for the Amazon Web Services account.' " + 
       "default='' " + 
       "required=true " + 
       "source=aws_secretkey " + 
       "style='password' />";
  
  /** The connection inputs beyond those each operation describes: none. */
  public static final String CONNECTION_INPUTS = "";

  /**
   * The SimpleDB attribute name of an attrs: input: the value of its map:
   * input if one of maps is that, else the name itself.
   */
  public static String mapName(String name, String[] maps, ConfigStore store) {
    // A null maps array skips the loop and yields name unchanged. Matching ignores case, so for
    // name Price an entry MAP:price matches and its stored value is returned; the first match
    // wins.
    for (int i = 0; maps != null && i < maps.length; i++) {
      if (maps[i].equalsIgnoreCase("map:" + name)) {
        return store.get(maps[i]);
      }
    }
    return name;
  }

  public static void configure(ConfigStore store, SimpleDbClient settings) throws ConnectorException2 {
    settings.config("MaxTransferredData=0");
      
    settings.setAccessKey(store.get("accesskey"));
    settings.setSecretAccessKey(store.get("secretkey"));
 
    // The timeout input is parsed as a long and narrowed to int; the describing command gives it a
    // default of 60.
    int timeout = (int) NumberParser.parseLong(store.get("timeout"));
    settings.setTimeout(timeout);

    String recordToFile = store.get("recordtofile");
    // The log file setting is sent only when given, wrapped in double quotes: a value of out.log
    // becomes RecordToFile="out.log".
    if (!ConnectorUtils.isEmpty(recordToFile)) {
      settings.config("RecordToFile=\"" + recordToFile + "\"");
    }

    settings.config("UserAgent=Example Data Provider Engine - www.provider.example");

    // A firewall applies only when firewall_server is set. Its type matches case-insensitively:
    // tunnel gives 1, socks4 2, socks5 3, and anything else, such as NONE, gives 0.
    if (!ConnectorUtils.isEmpty(store.get("firewall_server"))) {
      settings.enableFirewall();
      String firewallType = store.get("firewall_type").toLowerCase();
      
      if (firewallType.equals("tunnel")) {
        settings.setFirewallType(1);
      } else if (firewallType.equals("socks4")) {
        settings.setFirewallType(2);
      } else if (firewallType.equals("socks5")) {
        settings.setFirewallType(3);
      } else {
        settings.setFirewallType(0);    
      }
        
      // With type 0 the server, port, user and password inputs are ignored even though the
      // firewall was enabled. Each one is set only when non-empty, so blank inputs leave the
      // client's values as they were.
      if (settings.getFirewallType() != 0) {
        String value = store.get("firewall_server");
        if (!ConnectorUtils.isEmpty(value)) {
          settings.setFirewallServer(value);
        }
        
        value = store.get("firewall_port");
        if (!ConnectorUtils.isEmpty(value)) {
          settings.setFirewallPort(NumberParser.parseInt(value));
        }
        
        value = store.get("firewall_user");
        if (!ConnectorUtils.isEmpty(value)) {
          settings.setFirewallUser(value);
        }
        
        value = store.get("firewall_password");
        if (!ConnectorUtils.isEmpty(value)) {
          settings.setFirewallPassword(value);
        }         
      }       
    }
    
    // An explicit proxy_server enables the proxy, and its port, user and password are each applied
    // only when non-empty.
    if (!ConnectorUtils.isEmpty(store.get("proxy_server"))) {
      settings.enableProxy();
      settings.setProxyServer(store.get("proxy_server"));
      
      String value = store.get("proxy_port");
      if (!ConnectorUtils.isEmpty(value)) settings.setProxyPort(NumberParser.parseInt(value));
      
      value = store.get("proxy_user");
      if (!ConnectorUtils.isEmpty(value)) settings.setProxyUser(value);
      
      value = store.get("proxy_password");
      if (!ConnectorUtils.isEmpty(value)) settings.setProxyPassword(value);
    } else if (!ConnectorUtils.isEmpty(store.get("proxy_user"))) {
      // credentials for the proxy that proxy_auto finds
      settings.setProxyUser(store.get("proxy_user"));
      settings.setProxyPassword(store.get("proxy_password"));
    }

    // proxy_auto falls back to false when the input gives no boolean.
    settings.setProxyAutoDetect(ConnectorUtils.toBoolean(store.get("proxy_auto"), false));

    // Scheme names match case-insensitively: DIGEST gives 1, PROPRIETARY 2, NONE 3 and NTLM 4.
    // BASIC, the described default, maps to 0 along with any other value.
    String proxyAuthScheme = store.get("proxy_authscheme").toUpperCase();
    if (proxyAuthScheme.equals("DIGEST")) {
      settings.setProxyAuthScheme(1);
    } else if (proxyAuthScheme.equals("PROPRIETARY")) {
      settings.setProxyAuthScheme(2);
    } else if (proxyAuthScheme.equals("NONE")) {
      settings.setProxyAuthScheme(3);
    } else if (proxyAuthScheme.equals("NTLM")) {
      settings.setProxyAuthScheme(4);
    } else {
      settings.setProxyAuthScheme(0);
    }

    // ALWAYS gives 1, NEVER 2 and TUNNEL 3; AUTO and any unknown value map to 0.
    String proxySslType = store.get("proxy_ssltype").toUpperCase();
    if (proxySslType.equals("ALWAYS")) {
      settings.setProxySslType(1);
    } else if (proxySslType.equals("NEVER")) {
      settings.setProxySslType(2);
    } else if (proxySslType.equals("TUNNEL")) {
      settings.setProxySslType(3);
    } else {
      settings.setProxySslType(0);
    }

    // Three cases apply in priority order. A '*' (spaces around it allowed) accepts any server
    // certificate. A value isFile accepts is used, trimmed, as a certificate file. Any other
    // non-empty text is decoded as certificate content.
    String serverCert = store.get("sslservercert");
    if (serverCert.trim().equals("*")) {
      settings.config("AcceptAnyServerCert=true");
    } else if (ConnectorUtils.isFile(serverCert)) {
      settings.setServerCertFile(serverCert.trim());
    } else if (!ConnectorUtils.isEmpty(serverCert)) {
      settings.setServerCert(ConnectorUtils.decodeCertificate(serverCert));
    }

    // Each indexed internalconfig value is passed verbatim to config in index order, after every
    // other setting.
    int internalCount = store.getInputs().count("internalconfig");
    if (internalCount > 0) {
      int attributeCount = store.getInputs().count("internalconfig");
      for (int i = 0; i < attributeCount; i++) {
        settings.config(store.getInputs().getAt("internalconfig", i));
      }
    }
  }

}

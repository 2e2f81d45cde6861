/*
 * Builds the descriptor for a connector operation that creates a SimpleDb domain, and runs that
 * operation. describe() returns an XML-like string naming each accepted input (credentials,
 * domain, connection, timeout, proxy and firewall settings) and the success output. execute()
 * reads those inputs from the ConfigStore, sets up a SimpleDbClient and creates the domain. It
 * then writes the results back into the same store.
 */
package MisaZo;

public class CreateDomainCommand implements Connector {

  @Override
  public String describe() {
    StringBuilder md = new StringBuilder();

    md.append("<rsb:info desc='Creates a SimpleDb Domain.'>"); 
    md.append(DescriptorConstants.COMMON_INPUTS);

    md.append("<input name=secretkey desc='The Amazon Web Services access key.' required=true source=aws_secretkey style='password' />");
    md.append("<input name=accesskey desc='The Amazon Web Services secret key.' required=true source=aws_accesskey />");
    md.append("<input name=domain desc='The name of the Amazon SimpleDb domain.' required=true source=simpledb_domain />");
    
    // These connection inputs are the ones that ConnectionConfigurer.configure later reads in
    // execute.
    md.append(ConnectionConfigurer.CONNECTION_INPUTS);
    
    md.append("<input name='timeout'           " + 
              "desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' " + 
              "default='60' />");

    md.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />" +
       "<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. " +
       "This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" + 
       "<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />" +
       "<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />" +
       "<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />" +
       "<input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />" +
       "<input name='proxy_authtoken'   desc='The proxy authentication token.' />" +
       "<input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");

    md.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />" +
       "<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />" +
       "<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />" +
       "<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />" +
       "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");

    md.append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>");
    md.append("<output name=success desc='A boolean value indicating whether or not the domain creation was a success.' />");
    md.append("</rsb:info>");
    
    return md.toString();
  }

  @Override
  public void execute(ConfigStore config) throws ConnectorException2 {
    SimpleDbClient builder = new SimpleDbClient();

    // The platform HTTP client is switched on only when ConnectorUtils reports it is in use.
    // Platform settings are applied with a null name array before the client is told to use it.
    if (ConnectorUtils.usePlatformHttpClient()) {        
      ConnectorUtils.applyPlatformSettings(config, (String[]) null);
      builder.config("UsePlatformHTTPClient=true");
    }
    
    // This runs after the platform switch, so connection settings are applied to a client whose
    // HTTP mode is already chosen.
    ConnectionConfigurer.configure(config, builder);
    builder.setDomainName(config.get("domain"));
    // If this throws, the method exits here, so neither success nor the pushed item is written.
    builder.createDomain();
    
    config.set("success", "true");
    // The domain name is read from config a second time. This is the same value that was passed to
    // setDomainName.
    config.pushItem("Domain Created", config.get("domain"));
  }

}

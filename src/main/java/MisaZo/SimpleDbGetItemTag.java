/*
 * Connector that reads one item and its attributes from a SimpleDB domain and publishes them into
 * the script's configuration store. describe returns descriptor markup for its inputs and outputs.
 * execute saves the store, configures a SimpleDbClient with this object as its listener and
 * requests the item. While that request runs, attribute callbacks write into the saved store;
 * afterwards execute pushes an output item if any attribute arrived. The remaining listener
 * callbacks do nothing.
 */
package MisaZo;

public class SimpleDbGetItemTag implements Connector, ProgressListener
{
   /**
    * Set at the start of execute; onAttribute writes into it, so it must be set before the client
    * issues its request.
    */
   private ConfigStore config = null;
   /**
    * Set by onAttribute; execute reads it to decide whether there is an item to push.
    */
   private boolean hasItemMeta = false;

   public String describe()
   {
      return "<rsb:info desc='Retrieves a single item, and all of it&apos;s attributes from a SimpleDB Domain.'>" + DescriptorConstants.COMMON_INPUTS + "<input name=secretkey desc='The Amazon Web Services access key.' required=true source=aws_secretkey style='password' />" + "<input name=accesskey desc='The Amazon Web Services secret key.' required=true source=aws_accesskey />" + "<input name=domain desc='The name of the Amazon SimpleDb domain.' required=true source=simpledb_domain />" + ConnectionConfigurer.CONNECTION_INPUTS + "<input name=itemname        desc='The name of the item to retrieve.' required=true />" + "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" + "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />" + "<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" + "<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />" + "<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />" + "<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />" + "<input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />" + "<input name='proxy_authtoken'   desc='The proxy authentication token.' />" + "<input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>" + "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />" + "<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />" + "<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />" + "<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />" + "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>" + "<input name=internalconfig#     desc='Sets a configuration setting on component.'/>" + "<output name=meta:itemname  desc='The name of the item.' />" + "<output name=*              desc='Output varies depending on item attributes.' />" + "</rsb:info>";
   }

   public void execute(ConfigStore config)
      throws ConnectorException2
   {
      this.config = config;

      SimpleDbClient component = new SimpleDbClient(this);

      component.config("TransferredRequest=On");
      // Platform HTTP settings from the store are applied only when ConnectorUtils reports that
      // the platform client is in use.
      if (ConnectorUtils.usePlatformHttpClient()) {
         ConnectorUtils.applyPlatformSettings(config, (String[])null);

         component.config("UsePlatformHTTPClient=true");
      }
      ConnectionConfigurer.configure(config, component);

      // The domain goes on the client before the request, which itself names only the item.
      component.setDomainName(this.config.get("domain"));
      try
      {
         component.getAttributes(config.get("itemname"));
         DescriptorConstants.updateResults(this.config, component);

         // An output item, named "Item " followed by the item name, is pushed only after
         // onAttribute has run.
         if (hasItemMeta) {
            this.config.set("meta:itemname", config.get("itemname"));
            this.config.pushItem("Item " + config.get("itemname"), (String)null);
         }

      }
      catch (Exception ex)
      {
         // Results are copied from the client even on failure, before the error is rethrown
         // wrapped in OperationException.
         DescriptorConstants.updateResults(config, component);
         throw new OperationException(ex);
      }
   }

   public void onAlert(int code, String description)
   {
   }

   public void onRequestInfo(String itemName, String value)
   {
   }

   /**
    * Each attribute is stored twice: if attribute name N converts to T, the store gets T# holding
    * the value and map:T holding N, so the original name survives the conversion. A
    * ConnectorException2 from the store is caught here and not passed on.
    */
   public void onAttribute(String itemName, String attributeName, String attributeValue)
   {
      try
      {
         hasItemMeta = true;
         String tempitem = ConnectorUtils.toAttributeName(attributeName);
         config.set(tempitem + "#", attributeValue);
         config.set("map:" + tempitem, attributeName);
      }
      catch (ConnectorException2 ex)
      {
      }
   }

   public void onDomain(String domain) {
   }

   public void onItem(String message) {
   }

   public void onSslStatus(String message) {
   }

   /**
    * The accept array is left untouched, so the acceptance decision stays whatever the client put
    * there.
    */
   public void onSslServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept)
   {
   }
}

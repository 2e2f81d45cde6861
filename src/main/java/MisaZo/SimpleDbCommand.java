package MisaZo;

/**
 * Deletes an item, with all its attributes, from a SimpleDB domain.
 */
public class SimpleDbCommand implements Connector {

	public String describe() {
		return "<rsb:info desc='Deletes an item from a SimpleDb Domain.'>" +
				DescriptorConstants.COMMON_INPUTS +
				"<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />" +
				"<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />" +
				"<input name=domain desc='The name of the Amazon SimpleDb domain.' required=true source=simpledb_domain />" +
				ConnectionConfigurer.CONNECTION_INPUTS +
				"<input name=itemname desc='The name of the item to delete.' required=true />" +
				"<input name='timeout' desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +
				"<input name='proxy_server' desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />" +
				"<input name='proxy_port' desc='Port number of the proxy server.' source='proxy_port' />" +
				"<input name='proxy_user' desc='User ID used to authenticate with the proxy server.' source='proxy_user' />" +
				"<input name='proxy_password' desc='Password used to authenticate with the proxy server.' source='proxy_password' />" +
				"<input name='firewall_server' desc='IP Address or host name of the firewall.' source='firewall_host' />" +
				"<input name='firewall_port' desc='Port number of the firewall.' source='firewall_port' />" +
				"<input name='firewall_user' desc='User ID used to authenticate with the firewall.' source='firewall_user' />" +
				"<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />" +
				"<input name='firewall_type' desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>" +
				"<input name=internalconfig# desc='Sets a configuration setting on component.'/>" +
				"<output name=success desc='A boolean value indicating whether or not the item was deleted.' />" +
				"</rsb:info>";
	}

	public void execute(ConfigStore config) throws ConnectorException2 {
		SimpleDbClient client = new SimpleDbClient();
		client.config("TransferredRequest=On");
		if (ConnectorUtils.usePlatformHttpClient()) {
			ConnectorUtils.applyPlatformSettings(config, null);
			client.config("UsePlatformHTTPClient=true");
		}
		ConnectionConfigurer.configure(config, client);
		client.setDomainName(config.get("domain"));
		try {
			client.deleteAttributes(config.get("itemname"));
			DescriptorConstants.updateResults(config, client);
			config.set("success", "true");
			config.pushItem("Item " + config.get("itemname") + " deleted", null);
		} catch (Exception e) {
			DescriptorConstants.updateResults(config, client);
			throw new OperationException(e);
		}
	}
}

package MisaZo;

public class DomainListFunction implements Connector, ProgressListener
{
	private ConfigStore context;
	private String nextToken = ""; 
	private SimpleDbClient client = null;
	private String domainName = null;

	public String describe() 
	{
		return "<rsb:info desc='Lists the available SimpleDb Domains.'>" +
				DescriptorConstants.COMMON_INPUTS +
				"<input name=secretkey desc='The Amazon Web Services access key.' required=true source=aws_secretkey style='password' />" +
				"<input name=accesskey desc='The Amazon Web Services secret key.' required=true source=aws_accesskey />" +
				ConnectionConfigurer.CONNECTION_INPUTS + 
				"<input name=maxdomains  desc='The maximum number of domains you want returned. The range of this value is 1 to 100.' default='100'/>" +
			    "<input name=nexttoken   desc='String that tells Amazon SimpleDB where to start the list of domain names. This value would come from a previous call to &apos;amazonDbListDomains&apos;.' />" +
			    
			    "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +

			    "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />" +
			    "<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" +
			    "<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />" +
			    "<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />" +
			    "<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />" +
			    "<input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />" +
			    "<input name='proxy_authtoken'   desc='The proxy authentication token.' />" +
			    "<input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>" +

			    "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />" +
			    "<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />" +
			    "<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />" +
			    "<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />" +
			    "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>" +

			    "<input name=internalconfig#     desc='Sets a configuration setting on component.'/>" +
			    
				"<output name=domain     desc='The name of the domain.' />" +
				"<output name=nexttoken  desc='The next token for the list of domains. Returned only in the last item if the number of domains exceeds &apos;maxdomains&apos;. Can be passed into subsequents calls to &apos;amazonDbListDomains&apos; to retrieve more results.' />" +
				"</rsb:info>";
	}

	public void execute(ConfigStore context) throws ConnectorException2  
	{
		this.context = context;
		
		client = new SimpleDbClient(this);
		client.config("TransferredRequest=On");

		if (ConnectorUtils.usePlatformHttpClient())
		{
			ConnectorUtils.applyPlatformSettings(context, (String[])null);
			client.config("UsePlatformHTTPClient=true");
		}

		ConnectionConfigurer.configure(context, client);
		
		String maxDomains = context.get("maxdomains");
		if (!ConnectorUtils.isEmpty(maxDomains))
		{
			client.config("MaxNumberOfDomains=" + maxDomains);
		}
		
		String token = context.get("nexttoken");
		if (!ConnectorUtils.isEmpty(token))
		{
			client.setNextToken(token);			
		}
		else
		{
			token = "";
		}

		try
		{
			client.listDomains();
			DescriptorConstants.updateResults(this.context, client);
			// the last domain reported by the client is written here
			if (domainName != null)
			{
				context.set("domain", domainName);
				if (!client.getNextToken().toLowerCase().equals(token.toLowerCase()))
				{
					context.set("nexttoken", client.getNextToken());
				}
				else
				{
					context.set("nexttoken", "");
				}
				context.pushItem("Domain " + domainName, null);
			}
		}
		catch (Exception e)
		{
			DescriptorConstants.updateResults(this.context, client);
			throw new OperationException(e);
		}
	}

	public void onAlert(int i, String s) 
	{
		
	}

	public void onRequestInfo(String name, String val) 
	{
		
	}

	public void onAttribute(String name, String val, String src) 
	{
		
	}
	public void onDomain(String d)
	{
			// writes out the previously received domain before keeping the new one
			if (this.domainName != null)
			{
				try
				{
					context.set("domain", this.domainName);
					context.set("nexttoken", client.getNextToken());
					context.pushItem("Domain " + this.domainName, null);
				}
				catch(Throwable e){}
			}
			this.domainName = d;
	}

	public void onItem(String value) 
	{
	}

	public void onSslStatus(String value) 
	{
	}

	public void onSslServerAuthentication(byte[] val, String name, String mimetype,
			String filename, boolean[] loadAll) 
	{

	}
}

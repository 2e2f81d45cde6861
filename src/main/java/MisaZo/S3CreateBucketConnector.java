/*
 * Builds this connector's input and output descriptor and, on execute, creates one S3 bucket from
 * the values in a ConfigStore. execute hands the store to createBucket, which reads the bucket
 * name and prepares a RequestBuilder owned by this object. It then applies the platform HTTP,
 * bearer-token, access-policy and connection settings, issues the create request, publishes the
 * bucket name as output and logs a status line. Every listener callback has an empty body, so
 * events raised during the request add no behaviour here.
 */
package MisaZo;

/**
 * Connector that creates an S3 bucket.
 */
public class S3CreateBucketConnector implements Connector, ResultListener 
{

	/**
	 * Assembles one rsb:info element from appended fragments, so the closing tag must stay after
	 * every input and output fragment.
	 */
	public String getDescriptor()
	{
		StringBuilder descriptor = new StringBuilder();
		
		descriptor.append("<rsb:info desc='Creates an S3 bucket.'>").append(DescriptorConstants.commonInfo);
		// The secret key input carries a password style. authtoken is read by createBucket and
		// only matters there when it is non-empty.
		descriptor.append("<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token id for Google web application.'/>");
		// bucket is the only input marked required. Its value is both the target of the request
		// and the value echoed back as output.
		descriptor.append("<input  name=bucket      desc='The name of the bucket.' required=true source='s3_defaultbucket'/>");
		descriptor.append("<input  name=projectid      desc='The project id for Google web application.' />");
		// The access policy is limited to four listed names, with PRIVATE as the fallback.
		descriptor.append("<input name=access      desc='The access policy for this bucket.' source='s3_access' values='PRIVATE,ANONREAD,ANONREADWRITE,AUTHREAD' default='PRIVATE' />");
		descriptor.append("<input name='usevirtualhosting' desc='If set to true, the style of request URL like: http://yourbucket.s3.amazonaws.com/yourobject. If false (default), the path-style request like: http://s3.amazonaws.com/yourbucket/yourobject . This must be set to true when locationconstraint is true, values (true,false).' default='false'/>");
		descriptor.append("<input name='usessl' desc='Use this property to determine whether the bean uses SSL to connect with Amazon S3 servers. values (true,false).' default='false'/>");
		descriptor.append("<input name='sslservercert' desc='This field only needs to be set if the S3 server certificate is not already trusted in your system store. Use \"*\" to accept any certificate presented by the server. '/>");
		descriptor.append("<input  name=timeout     desc='The timeout, in seconds, before the connector will stop execution. The default (0) will wait indefinitely.'  source='s3_timeout' default='0' />");
		descriptor.append("<input name=localhost   desc='Local interface to bind to for outgoing connections.'/>");
		descriptor.append("<input name=url desc='If set, the default URL will be overridden by this value.'/>");
		descriptor.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
		descriptor.append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>");
		descriptor.append("<input name=proxy_auth  desc='Authorization header sent to the proxy server.' />");
		descriptor.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
		// The single output, which createBucket sets only after the create request returns without
		// throwing.
		descriptor.append("<output name=bucket      desc='The name of the bucket.'/>");
		descriptor.append("</rsb:info>");
		
		return descriptor.toString();
	}


	/**
	 * Each call builds a new descriptor string rather than reusing a stored one.
	 */
	public String describe()
	{
		return getDescriptor();
	}

	/**
	 * Any ConnectorException2 from createBucket propagates unchanged to the caller.
	 */
	public void execute(ConfigStore configStore) throws ConnectorException2
	{
		createBucket(configStore);
	}

	/**
	 * The steps run in a fixed order: read the name, configure the builder, create, then report.
	 * An exception from any step skips the output and the status log, but the finally block still
	 * runs.
	 */
	public void createBucket(ConfigStore configStore) throws ConnectorException2
	{
		String bucket = configStore.getInput("bucket");


		// This connector, which implements ResultListener, is passed to the builder as its owner.
		RequestBuilder requestBuilder = new RequestBuilder(this);		

		// When the platform HTTP client is in use, the platform settings are applied from the
		// store with a null second argument before the flag is set on the builder.
		if(ConnectorUtils.usePlatformHttpClient())
		{
			ConnectorUtils.applyPlatformSettings(configStore, null);
			requestBuilder.setConfig("UsePlatformHTTPClient=true");
		}
		// A blank or missing token adds nothing. For example, authtoken "abc" produces the setting
		// "GSAuthorization=Bearer abc".
		if(!ConnectorUtils.isNullOrEmpty(configStore.getInput("authtoken")))
		{
			requestBuilder.setConfig("GSAuthorization=Bearer " + configStore.getInput("authtoken"));
		}
		try
		{
			// The access policy, the bucket and the connection settings are all placed on the
			// builder before createBucket() sends the request.
			S3ConnectorConfig.applyAccessPolicy(configStore, requestBuilder);

			requestBuilder.setBucket(bucket);

			S3ConnectorConfig.buildConnectionConfig(configStore, requestBuilder);

			requestBuilder.createBucket();

			configStore.setOutput("bucket", bucket);

			configStore.logStatus("Bucket Created", "Bucket " + bucket + " created.");

		}
		finally
		{
			// The connected flag is cleared on both success and failure, so the builder is not
			// left marked as connected.
			if (requestBuilder != null && requestBuilder.isConnected()){
				requestBuilder.setConnected(false);
			}
		}
	}


	/**
	 * Status, error, header and transfer events all fall into empty bodies, so nothing is recorded
	 * from them.
	 */
	public void onConnected(int statusCode, String description) {
	}

	public void onDisconnected(int statusCode, String description) {
	}

	public void onEndTransfer(int direction) {
	}

	public void onError(int errorCode, String description) {
	}

	public void onHeader(String field, String value) {
	}

	public void onSessionEvent(int code, String name, String message, int status,
			String source, String target, String details) {
	}

	public void onSslConnectionInfo(String protocol, String cipher, long cipherStrength,
			String keyExchange, String hashAlgorithm, String cipherAlgorithm, String sslVersion, String extra) {
	}

	public void onLog(String level, String message)
	{
	}

	public void onSslServerAuthentication(byte[] certEncoded, String certSubject,
			String certIssuer, String status, boolean[] accepted) {
		// The trust decision made by the certificate check is kept.
	}

	public void onSslStatus(String message) {
	}

	public void onStartTransfer(int direction) {
	}

	public void onStatus(String message, int code, String detail) {
	}

	/**
	 * Transferred bytes and progress percentages are discarded.
	 */
	public void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] text) {
	}

	public void onServerInfo(String name, String productVersion, String platform,
			String vendor, String details) {

	}


}

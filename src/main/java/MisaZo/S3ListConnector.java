/*
 * Lists S3 bucket keys by acting as both the connector and the listener of its own RequestBuilder.
 * execute reads inputs from the ConfigStore, stores bucket, folder and file mask in fields, and
 * runs the request. The request reports objects back through onSslConnectionInfo, which uses those
 * fields to filter keys and writes output values and results into the same config. The callback
 * cannot throw ConnectorException2, so it saves the error in failure, and execute rethrows it once
 * the request returns. The fields must be set before request.execute runs, because the callback
 * reads them.
 */
package MisaZo;

public class S3ListConnector implements Connector, ResultListener {
	String bucket;
	String folder;
	String fileMask;
	String maxObjects;
	ConfigStore config;
	/**
	 * Written by the callback and read by execute after the request ends. Each new error
	 * overwrites the last, so only the most recent one is rethrown.
	 */
	ConnectorException2 failure = null;

	/**
	 * Concatenates the input descriptors and the output descriptors into one rsb:info fragment.
	 * The closing tag is only in the output part, so both parts are needed.
	 */
	public String describe() {
		String bucketDescription = "";
		bucketDescription += "<rsb:info desc='Lists the object keys in an S3 bucket.'>"
				+ DescriptorConstants.DESCRIPTOR_HEADER
				+ "<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/>"
				+ "<input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/>"
				+ "<input name=authtoken           desc='The access token id for Google web application.'/>"
				+ "<input  name=bucket      desc='The name of the bucket.' required=true source='s3_defaultbucket'/>"
				+ "<input  name=projectid      desc='The project id for Google web application.' />"
				+ "<input  name=timeout     desc='The timeout, in seconds, before the connector will stop execution. The default (0) will wait indefinitely.'  source='s3_timeout' default='0' />"
				+ "<input name=folder          desc='The folder name is used in the list function.'/>"
				+ "<input name=filemask        desc='The file mask for the list function.'/>"
				+ "<input name=maxobject       desc='The maximum number of objects to be returned, set this as -1 will return all object.' default='-1'/>"
				+ "<input name='usevirtualhosting' desc='If set to true, the style of request URL like: http://yourbucket.s3.amazonaws.com/yourobject. If false (default), the path-style request like: http://s3.amazonaws.com/yourbucket/yourobject . This must be set to true when locationconstraint is true, values (true,false).' default='false'/>"
				+ "<input name='usessl' desc='Use this property to determine whether the bean uses SSL to connect with Amazon S3 servers. values (true,false).' default='false'/>"
				+ "<input name='sslservercert' desc='This field only needs to be set if the S3 server certificate is not already trusted in your system store. Use \"*\" to accept any certificate presented by the server. '/>"
	            + "<input name=localhost   desc='Local interface to bind to for outgoing connections.'/>"
	            + "<input name=url desc='If set, the default URL will be overridden by this value.'/>"      	            
				+ "<input name=region desc='The region setting of Amazon S3.' values='NORTHERNVIRGINIA,OREGON,NORTHERNCALIFORNIA,IRELAND,SINGAPORE,SYDNEY,TOKYO,SAOPAULO' default='NORTHERNVIRGINIA'/>"
	            + "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />"
	            + "<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />"
	            + "<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />"
	            + "<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />"
	            + "<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />"
	            + "<input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />"
	            + "<input name='proxy_authtoken'   desc='The proxy authentication token.' />"
	            + "<input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>"  
	            + "<input name=internalconfig#     desc='Sets a configuration setting on component.'/>"
	            + "<input name=proxy_auth  desc='Authorization header sent to the proxy server.' />"                                              
	            + "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />"
	            + "<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />"
	            + "<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />"
	            + "<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />"
	            + "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"
	            ;
		String outputDescription = "";
		outputDescription += "<output name=ownerid     desc='The ID for the owner of the bucket.' source='s3_defaultownerid'/>"
				+ "<output name=ownername   desc='The name for the owner of the bucket.' source='s3_defaultownername'/>"
				+ "<output name=bucket      desc='The name of the bucket.'/>"
				+ "<output name=object      desc='The name of the object.'/>"
				+ "<output name=lastmod        desc='The time the object was last placed into S3.'/>"
				+ "<output name=etag           desc='The objects entity tag. This is the hash of the object that can be used to do conditional gets.'/>"
				+ "<output name=size           desc='The size of the object data in bytes.'/>"
				+ "<output name=otherdata      desc='Other data stored with the object. Reserved for future use. Refer to the Amazon S3 documentation for further details.'/>"
				+ "</rsb:info>";
		return bucketDescription + outputDescription;
	}

	/**
	 * Blocks until request.execute returns. Listing results arrive through the callbacks during
	 * that call.
	 */
	public void execute(ConfigStore config) throws ConnectorException2 {
		this.config = config;
		RequestBuilder request = new RequestBuilder(this);
		// When the platform HTTP client is in use, the config is applied to it first and the
		// request is told to use it.
		if (ConnectorUtils.usePlatformHttpClient()) {
			ConnectorUtils.configure(config, null);
			request.addOption("UsePlatformHTTPClient=true");
		}
		// A non-empty authtoken is sent as a Bearer authorization option. Without one, only the
		// settings applied through buildConnectionConfig take effect.
		if (!ConnectorUtils.isEmpty(config.getValue("authtoken"))) {
			request.addOption("GSAuthorization=Bearer "
					+ config.getValue("authtoken"));
		}
		try {
			bucket = config.getValue("bucket");
			folder = config.getValue("folder");
			// Normalizes the folder into a key prefix with no leading slash and one trailing
			// slash. For example, "/docs" becomes "docs/" and "docs/" stays as it is. A bare "/"
			// becomes "" and then "/" again.
			if (!ConnectorUtils.isEmpty(folder)) {
				if (folder.startsWith("/")) {
					folder = folder.substring(1, folder.length());
				}
				if (!folder.endsWith("/")) {
					folder += "/";
				}
			}
			// The value is passed on as raw text with no parsing. An empty value adds no option,
			// and the descriptor documents -1 for all objects.
			maxObjects = config.getValue("maxobject");
			if (!ConnectorUtils.isEmpty(maxObjects)) {
				request.addOption("MaxObjects=" + maxObjects);
			}
			fileMask = config.getValue("filemask");
			request.setBucket(bucket);
			// Runs after setBucket, so the bucket is already on the request when the shared S3
			// connection settings are applied.
			S3ConnectorConfig.buildConnectionConfig(config, request);
			request.execute();
			// Rethrows a callback error here, because the callback could not throw it itself.
			if (failure != null) {
				throw failure;
			}
		} finally {
			// Runs even when execute or the rethrow fails, so an open request is always closed
			// before leaving.
			if (request != null && request.isOpen()) {
				request.close(false);
			}
		}
	}

	/**
	 * These listener events are not needed for listing and are ignored.
	 */
	public void onConnected(int code, String message) {

	}

	public void onDisconnected(int code, String message) {

	}

	public void onLog(String message1, String message2) {

	}

	public void onTransfer(int code, long size, int flags, byte[] bytes) {

	}

	public void onError(int code, String message) {

	}

	public void onStartTransfer(int code) {

	}

	public void onEndTransfer(int code) {

	}

	public void onStatus(String event, int code, String message) {

	}

	/**
	 * Receives one object's details and publishes them as output values, then adds the key as a
	 * result only if it passes the folder and mask filters. The output values are set before
	 * filtering, so they hold the last reported object even when that object is filtered out.
	 */
	public void onSslConnectionInfo(String objectName, String lastModified,
			long size, String etag, String ownerId, String ownerName,
			String storageType, String other) {
		try {
			config.setValue("ownerid", ownerId);
			config.setValue("ownername", ownerName);
			config.setValue("object", objectName);
			config.setValue("bucket", bucket);
			config.setValue("lastmod", lastModified);
			config.setValue("etag", etag);
			// String concatenation turns the long into text, and for otherdata a null value
			// becomes the text "null".
			config.setValue("size", "" + size);
			config.setValue("otherdata", "" + other);
			// With a folder set, only keys that start with the normalized prefix are considered.
			// For example, folder "docs/" keeps "docs/a.txt" and drops "img/a.png".
			if (!ConnectorUtils.isEmpty(folder)) {
				if (objectName.startsWith(folder)) {
					// With no mask, every key under the prefix is added, including keys ending in
					// "/" such as "docs/" itself.
					if (ConnectorUtils.isEmpty(fileMask)) {
						config.setResult(objectName, "Object " + objectName
								+ " in bucket " + bucket);
					} else {
						// With a mask, a key must match the glob and must not end in "/". This
						// leaves out folder-style keys that the unmasked branch would keep.
						if (GlobMatcher.matches(objectName, fileMask)
								&&!objectName.endsWith("/")) {
							config.setResult(objectName, "Object "
									+ objectName + " in bucket " + bucket);
						}
					}
				}
			} else {
				// With no folder set, the same mask rules apply to the whole bucket.
				if (ConnectorUtils.isEmpty(fileMask)) {
					config.setResult(objectName, "Object " + objectName
							+ " in bucket " + bucket);
				} else {
					if (GlobMatcher.matches(objectName, fileMask)
							&&!objectName.endsWith("/")) {
						config.setResult(objectName, "Object " + objectName
								+ " in bucket " + bucket);
					}
				}
			}
		} catch (ConnectorException2 e) {
			// Keeps the error so that execute can rethrow it after the request finishes. Later
			// objects are still processed.
			try {
				failure = e;
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Server, header, SSL and session callbacks are also unused by the listing and are left empty.
	 */
	public void onServerInfo(String name, String path, String type,
			String lastModified, String size) {

	}

	public void onHeader(String column, String value) {

	}

	public void onSslStatus(String text) {

	}

	public void onSslServerAuthentication(byte[] data, String offset, String length, String more,
			boolean[] md) {

	}

	public void onSessionEvent(int index, String fieldName, String dataType,
			int scale, String description, String nullable, String isKey) {

	}

}

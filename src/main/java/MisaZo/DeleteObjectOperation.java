/*
 * Deletes one object from a storage bucket as a connector operation. describe returns the
 * descriptor XML of inputs and outputs. execute reads bucket and object from the ConfigStore and
 * builds a RequestBuilder with this instance as its listener. It applies authentication and
 * connection settings, issues the delete, and on success writes outputs and a message back to the
 * store. Failures reported through the onError callback are kept in two fields, which execute
 * checks after the delete call returns. All other listener callbacks are empty.
 */
package MisaZo;

/**
 * Deletes the specified object from the specified bucket
 * <P>
 * Inputs:
 * <ul>
 * <li><b>accesskey</b> - The Amazon Web Services access key
 * <li><b>secretkey</b> - The Amazon Web Services secret key
 * <li><b>bucket</b> - The bucket that holds the object.
 * <li><b>object</b> - The name of the object to delete.
 * </ul>
 * <p>
 * Outputs:
 * <ul>
 * <li><b>bucket</b> - The name of the bucket.
 * <li><b>object</b> - The name of the deleted object.
 * </ul>
 */

public class DeleteObjectOperation implements Connector, ResultListener
{

  /**
   * The error code, if any
   */
  private int errorCode = -1;
  /**
   * The error message, if any
   */
  private String errorMessage = null;
  
  /**
   * The source attributes name configuration settings that supply defaults, e.g. bucket falls back
   * to s3_defaultbucket. bucket and object are the only required inputs.
   */
  public String describe()
  {
    return "<rsb:info desc='Deletes the specified object.'>"
        + DescriptorConstants.INFO_HEADER
        + "<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token id for Google web application.'/>"
        + "<input  name=bucket      desc='The name of the bucket.' required=true source='s3_defaultbucket'/>"
        + "<input  name=projectid      desc='The project id for Google web application.' />"
        + "<input name=object  desc='The name of the object to be deleted.' required=true/>"
        + "<input name='usevirtualhosting' desc='If set to true, the style of request URL like: http://yourbucket.s3.amazonaws.com/yourobject. If false (default), the path-style request like: http://s3.amazonaws.com/yourbucket/yourobject . This must be set to true when locationconstraint is true, values (true,false).' default='false'/>"
        + "<input name='usessl' desc='Use this property to determine whether the bean uses SSL to connect with Amazon S3 servers. values (true,false).' default='false'/>"
        + "<input name='sslservercert' desc='This field only needs to be set if the S3 server certificate is not already trusted in your system store. Use \"*\" to accept any certificate presented by the server. '/>"
        + "<input  name=timeout     desc='The timeout, in seconds, before the connector will stop execution. The default (0) will wait indefinitely.'  source='s3_timeout' default='0' />"
        + "<input name=localhost   desc='Local interface to bind to for outgoing connections.'/>"
        + "<input name=url desc='If set, the default URL will be overridden by this value.'/>"
        + "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>"
        + "<input name=internalconfig#     desc='Sets a configuration setting on component.'/>"
      
        + "<input name=proxy_auth  desc='Authorization header sent to the proxy server.' />"
        
        + "<input name=region desc='The region setting of Amazon S3.' values='NORTHERNVIRGINIA,OREGON,NORTHERNCALIFORNIA,IRELAND,SINGAPORE,SYDNEY,TOKYO,SAOPAULO' default='NORTHERNVIRGINIA'/>"
        + "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"
        + "<output name=bucket      desc='The name of the bucket.'/>"
        + "<output name=object      desc='The name of the object.'/>"
        + "</rsb:info>";
  }

  public void execute(ConfigStore input) throws ConnectorException2
  {
    // Both names are echoed unchanged as outputs when the delete succeeds.
    String bucketName = input.get("bucket");
    String objectName = input.get("object");
    // Passing this registers the operation as listener, so onError can record failures that occur
    // during deleteObject.
    RequestBuilder requestBuilder = new RequestBuilder(this);
    if (ConnectorUtils.usePlatformHttpClient())
    {
      // The null array means the platform is prepared from the input without any extra setting
      // names.
      ConnectorUtils.preparePlatform(input, (String[]) null);
      requestBuilder.config("UsePlatformHTTPClient=true");
    }

    // A non-empty authtoken is sent as a bearer authorization setting. The descriptor ties it to
    // the Google web application.
    if (!ConnectorUtils.isEmpty(input.get("authtoken")))
    {
      requestBuilder.config("GSAuthorization=Bearer "
          + input.get("authtoken"));
    }

    // Order matters: the bucket and all connection settings must be on the builder before
    // deleteObject sends the request.
    try
    {
      // Bucket name.
      requestBuilder.setBucket(bucketName);

      // Set all of the configuration values that apply to this request.
      S3ConnectorConfig.buildConnectionConfig(input, requestBuilder);

      // Object key.
      requestBuilder.deleteObject(objectName);

      // Fail if an error was reported during the request.
      if (errorCode != -1 && errorMessage != null)
      {
        // Both fields must be set, with -1 meaning no error. For example, onError(404, "Not
        // Found") ends up as "404: Not Found".
        throw new ErrorCodeException(errorCode + ": "
            + errorMessage);
      }
      // Reached only when no error was recorded or thrown. success is therefore always "true"
      // here.
      input.setOutput("bucket", bucketName);
      input.setOutput("object", objectName);
      input.setOutput("success", "true");
      input.addMessage("Object Deleted", "Object " + objectName
          + " in bucket " + bucketName + " deleted.");
    }

    finally
    {
      // Close the connection if it is still open.
      if (requestBuilder != null)
      {
        // The finally block runs on success and on any exception, so the builder is left marked
        // disconnected either way.
        if (requestBuilder.isConnected())
        {
          requestBuilder.setConnected(false);
        }
      }
    }
  }

  /**
   * Required by ResultListener. Only onError affects the outcome of execute.
   */
  public void onConnected(int connId, String log)
  {
  }

  public void onDisconnected(int connId, String log)
  {
  }

  public void onHeader(String name, String value)
  {
  }

  public void onTransfer(int dir, long contentLength, int headerLen, byte[] packet)
  {
  }

  /**
   * A later call overwrites an earlier one, so execute sees only the last error reported.
   */
  public void onError(int errorCode, String errorMessage)
  {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public void onStartTransfer(int dir)
  {
  }

  public void onEndTransfer(int dir)
  {
  }

  public void onStatus(String httpVersion, int statusCode, String description)
  {
  }

  public void onServerInfo(String eName, String productName, String version, String log, String trustedCerts)
  {
  }

  public void onSessionEvent(int event, String peerName, String localAddr, int localPort, String remoteAddr, String remotePort, String log)
  {
  }

  public void onSslConnectionInfo(String enabledCipherSuites, String enabledProtocols, long protocolVersion, String cipherSuite, String cipherStrength, String keyExchange, String hash, String sslLog)
  {
  }

  public void onSslStatus(String message)
  {
  }

  /**
   * The accept array is left unchanged, so this listener takes no part in deciding whether the
   * server certificate is accepted.
   */
  public void onSslServerAuthentication(byte[] serverCert, String serverCertSubject, String serverCertIssuer, String status,
      boolean[] accept)
  {
  }

  public void onLog(String logLevel, String message)
  {
  }

}

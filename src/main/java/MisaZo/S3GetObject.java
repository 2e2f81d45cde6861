package MisaZo;

import java.io.OutputStream;

public class S3GetObject extends AbstractEventLogger implements Connector {
    public String getDescription() {
        String head = "<rsb:info desc='Gets the specified object and stores its content to the specified file.'>" + InfoSnippets.COMMON
        + "<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/>"
        + "<input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/>"
        + "<input name=authtoken           desc='The access token id for Google web application.'/>"
        + "<input  name=bucket      desc='The name of the bucket.' required=true source='s3_defaultbucket'/>";

        String tail = "<input  name=projectid      desc='The project id for Google web application.' />"
        + "<input  name=timeout     desc='The timeout, in seconds, before the connector will stop execution. The default (0) will wait indefinitely.'  source='s3_timeout' default='0' />"
        + "<input name=localhost   desc='Local interface to bind to for outgoing connections.'/>"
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
        + "<input name=object      desc='The name of the object to return.' required=true />"
        + "<input name=localfile        desc='The path, or URI, to the file that will receive the data of the object.' required=true />"
        + "<input name=encryptionpassword   desc='The password to use when encrypting the object.' />"
        + "<input name=range   desc='This property tells the server to only send a certain range of bytes.(e.g. 0-499)'/>"
        + "<input name='usevirtualhosting' desc='If set to true, the style of request URL like: http://yourbucket.s3.amazonaws.com/yourobject. If false (default), the path-style request like: http://s3.amazonaws.com/yourbucket/yourobject . This must be set to true when locationconstraint is true, values (true,false).' default='false'/>"
        + "<input name='usessl' desc='Use this property to determine whether the bean uses SSL to connect with Amazon S3 servers. values (true,false).' default='false'/>"
        + "<input name='sslservercert' desc='This field only needs to be set if the S3 server certificate is not already trusted in your system store. Use \"*\" to accept any certificate presented by the server. '/>"
        + "<input name=url desc='If set, the default URL will be overridden by this value.'/>"
        + "<input name=region desc='The region setting of Amazon S3.' values='NORTHERNVIRGINIA,OREGON,NORTHERNCALIFORNIA,IRELAND,SINGAPORE,SYDNEY,TOKYO,SAOPAULO' default='NORTHERNVIRGINIA'/>"
        + "<output name=bucket      desc='The name of the bucket.'/>"
        + "<output name=object      desc='The name of the object.'/>"
        + "<output name=localfile   desc='The path, or URI, to the file that received the object&apos;s data.' />"
        + "</rsb:info>";
        return head + tail;
    }

    public String describe() {
        return getDescription();
    }

    public void execute(ConfigStore config) throws ConnectorException2 {
        String bucket = config.get("bucket");
        String object = config.get("object");
        String localFile = config.get("localfile");
        String encryptionPassword = config.get("encryptionpassword");
        String range = config.get("range");
        RequestBuilder request = new RequestBuilder(this);
        if (!ConnectorUtils.isEmpty(encryptionPassword)) request.setEncryptionPassword(encryptionPassword);
        if (!ConnectorUtils.isEmpty(range)) request.setRange(range);
        if(!ConnectorUtils.isEmpty(config.get("authtoken"))) request.setConfig("GSAuthorization=Bearer " + config.get("authtoken"));

        if (ConnectorUtils.isGoogleAppEngine()) {
            throw ExceptionFactory.create("S3GetObjectException", "This operation is not supported for the GAE platform.", new Object[0]);
        }
        OutputStream stream = null;
        boolean received = false;
        try {
            request.setBucket(bucket);
            S3ConnectorConfig.buildConnectionConfig(config, request);
            stream = ConnectorUtils.openOutputStream(config, localFile);
            log.append("Client: Start to get object " + object + "..." + "\r\n");
            request.setOutputStream(stream);
            request.getObject(object);
            received = true;
            log.append("Client: Object " + object + " received successfully." + "\r\n");
            storeLog(config);
            config.set("bucket", bucket);
            config.set("object", object);
            config.set("localfile", localFile);
            config.setResultMessage("Object " + object + " was retrieved to the file " + localFile, (String) null);
        } finally {
            if (request != null) {
                if (request.isConnected()) {
                    request.setConnected(false);
                }
            }
            try {
                // an http(s) localfile is PUT as it closes: only once the object is in
                if (stream != null && (received || !(stream instanceof java.io.ByteArrayOutputStream))) stream.close();
            } catch (java.io.IOException e) {
                throw new ConnectorException2("file_service", "Cannot write " + localFile + ": " + e.getMessage());
            }
        }
    }
}

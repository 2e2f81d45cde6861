/*
 * Holds parameter descriptor strings and a size limit for an S3 connector, plus static helpers
 * that copy settings from a ConfigStore onto a RequestBuilder. buildConnectionConfig applies
 * credentials, timeout, an optional firewall and proxy, SSL and certificate handling, the endpoint
 * URL, a project id and raw internal config lines, in that order. applyAccessPolicy maps the
 * access setting to a policy code, and getContentType picks a MIME type from a file name and an
 * optional override list. The two apply methods are thin entry points over the first two helpers.
 */
package MisaZo;

public class S3ConnectorConfig {

  /**
   * 104857600 is 100 times 1024 times 1024.
   */
  public static final long MAX_SIZE = 104857600L; // 100 mega bytes in bytes
  // Input Props
  public static final String INPUT_BUCKET = "<input  name=bucket      desc='The name of the bucket.' required=true source='s3_defaultbucket'/>";
  public static final String INPUT_PROJECT_ID = "<input  name=projectid      desc='The project id for Google web application.' />";

  /*
  Specifies the key of an object to manipulate. If the key is empty, then the filename of the local file is used as the key.
  */
  public static final String INPUT_OBJECT = "<input  name=object      desc='The name of the object. The filename is used if none is provided.' />";
  public static final String INPUT_TIMEOUT = "<input  name=timeout     desc='The timeout, in seconds, before the connector will stop execution. The default (0) will wait indefinitely.'  source='s3_timeout' default='0' />";
  public static final String INPUT_PROXY_AUTH = "<input name=proxy_auth  desc='Authorization header sent to the proxy server.' />";
  public static final String INPUT_USE_VIRTUAL_HOSTING = "<input name='usevirtualhosting' desc='If set to true, the style of request URL like: http://yourbucket.s3.amazonaws.com/yourobject. If false (default), the path-style request like: http://s3.amazonaws.com/yourbucket/yourobject . This must be set to true when locationconstraint is true, values (true,false).' default='false'/>";
  public static final String INPUT_USE_SSL = "<input name='usessl' desc='Use this property to determine whether the bean uses SSL to connect with Amazon S3 servers. values (true,false).' default='false'/>";

  public static final String INPUT_SSL_SERVER_CERT = "<input name='sslservercert' desc='This field only needs to be set if the S3 server certificate is not already trusted in your system store. Use \"*\" to accept any certificate presented by the server. '/>";

  public static final String INPUT_LOCALHOST = "<input name=localhost   desc='Local interface to bind to for outgoing connections.'/>";
  public static final String INPUT_URL = "<input name=url desc='If set, the default URL will be overridden by this value.'/>";
  public static final String INPUT_REGION = "<input name=region desc='The region setting of Amazon S3.' values='NORTHERNVIRGINIA,OREGON,NORTHERNCALIFORNIA,IRELAND,SINGAPORE,SYDNEY,TOKYO,SAOPAULO' default='NORTHERNVIRGINIA'/>";

  // Output Props
  public static final String OUTPUT_OWNER_ID = "<output name=ownerid     desc='The ID for the owner of the bucket.' source='s3_defaultownerid'/>";
  public static final String OUTPUT_OWNER_NAME = "<output name=ownername   desc='The name for the owner of the bucket.' source='s3_defaultownername'/>";
  public static final String OUTPUT_OBJECT = "<output name=object      desc='The name of the object.'/>";
  public static final String OUTPUT_BUCKET = "<output name=bucket      desc='The name of the bucket.'/>";

  static void buildConnectionConfig(ConfigStore configStore, RequestBuilder builder) throws ConnectorException2 {

    // basic configuration
    builder.config("MaxTransferredData=0");
    builder.config("Charset=utf-8");

    // connection related configuration
    builder.setSecretKey(configStore.getValue("secretkey"));
    builder.setAccessKey(configStore.getValue("accesskey"));
    builder.setTimeout(NumberParser.parseInt(configStore.getValue("timeout")));

    String recordToFile = configStore.getValue("recordtofile");
    if (!ConnectorUtils.isEmpty(recordToFile)) {
      // The record file path is written inside double quotes in the config line.
      builder.config("RecordToFile=\"" + recordToFile + "\"");
    }

    // user agent setting
    builder.config("UserAgent=Acme Data Provider Engine - www.acme.example");

    // firewall configurations
    String FWServer = configStore.getValue("firewall_server");
    // Firewall settings are read only when a firewall server is given.
    if (!ConnectorUtils.isEmpty(FWServer)) {
      builder.initFirewall();

      // The type is matched case-insensitively: tunnel gives 1, socks4 gives 2, socks5 gives 3,
      // and anything else gives 0. With 0, the host, port, user and password are skipped.
      String type = configStore.getValue("firewall_type").toLowerCase();
      if (type.equals("tunnel")) {
        builder.setFirewallType(1);
      } else if (type.equals("socks4")) {
        builder.setFirewallType(2);
      } else if (type.equals("socks5")) {
        builder.setFirewallType(3);
      } else {
        builder.setFirewallType(0);
      }
      if (builder.getFirewallType() != 0) {
        if (!ConnectorUtils.isEmpty(FWServer)) {
          builder.setFirewallHost(FWServer);
        }
        String s = configStore.getValue("firewall_port");
        if (!ConnectorUtils.isEmpty(s)) {
          builder.setFirewallPort(NumberParser.parseInt(s));
        }
        s = configStore.getValue("firewall_user");
        if (!ConnectorUtils.isEmpty(s)) {
          builder.setFirewallUser(s);
        }

        s = configStore.getValue("firewall_password");
        if (!ConnectorUtils.isEmpty(s)) {
          builder.setFirewallPassword(s);
        }
      }
    }

    // proxy configurations
    String s = configStore.getValue("proxy_server");
    // Proxy settings likewise apply only when a proxy server is set. Port, user, password and
    // authorization are each applied only when non-empty, the last as a raw ProxyAuthorization
    // line.
    if (!ConnectorUtils.isEmpty(s)) {
      builder.initProxy();
      builder.setProxyServer(s);
      s = configStore.getValue("proxy_port");
      if (!ConnectorUtils.isEmpty(s)) {
        builder.setProxyPort(NumberParser.parseInt(s));
      }
      s = configStore.getValue("proxy_user");
      if (!ConnectorUtils.isEmpty(s)) {
        builder.setProxyUser(s);
      }
      s = configStore.getValue("proxy_password");
      if (!ConnectorUtils.isEmpty(s)) {
        builder.setProxyPassword(s);
      }
      s = configStore.getValue("proxy_auth");
      if (!ConnectorUtils.isEmpty(s)) {
        builder.config("ProxyAuthorization=" + s);
      }
    }

    // other configurations
    boolean b = ConnectorUtils.toBoolean(configStore.getValue("usevirtualhosting"), false);
    if (b) {
      builder.setUseVirtualHosting(true);
    }

    // b now holds the usessl flag and keeps it through the URL code below, where it chooses the
    // https scheme.
    b = ConnectorUtils.toBoolean(configStore.getValue("usessl"), false);
    s = configStore.getValue("proxy_ssltype");
    // When proxy_ssltype is empty, the proxy SSL type follows usessl: 3 with SSL, 2 without. A
    // non-empty proxy_ssltype is not applied here.
    if (b) {
      if (ConnectorUtils.isEmpty(s)) {
        builder.setProxySslType(3);
      }

      builder.setUseSsl(b);
      s = configStore.getValue("sslservercert");
      if (!ConnectorUtils.isEmpty(s)) {
        // A value of "*" turns on acceptance of any server certificate. Otherwise, a value that
        // ConnectorUtils.isFile accepts is used as a certificate file, and any other text is
        // decoded as the certificate itself.
        if (s.equals("*")) {
          builder.config("AcceptAnyServerCert=true");
        } else if (ConnectorUtils.isFile(s)) {
          builder.setServerCertFile(s);
        } else {
          builder.setServerCert(ConnectorUtils.decodeCertificate(s));
        }
      }
    } else {
      if (ConnectorUtils.isEmpty(s)) {
        builder.setProxySslType(2);
      }
    }

    s = configStore.getValue("localhost");
    if (!ConnectorUtils.isEmpty(s)) {
      builder.setLocalHost(s);
    }

    StringBuffer url = new StringBuffer();
    s = configStore.getValue("url");
    if (!ConnectorUtils.isEmpty(s)) {
      if (b) {
        if (s.startsWith("http://")) {
          url.append(ConnectorUtils.replace(s, "http", "https"));
        } else {
          url.append("https://").append(s);
        }
      } else {
        url.append(s);
      }
      builder.config("Url=" + url.toString());
    } else {
      // Region names match case-insensitively. NORTHERNVIRGINIA and unknown names leave region
      // empty, so no Url line is written and the builder keeps its own default. For example,
      // OREGON maps to us-west-2, giving the s3-us-west-2 host with the scheme chosen by usessl.
      s = configStore.getValue("region");
      if (!ConnectorUtils.isEmpty(s)) {
        String region  = "";
        if (s.equalsIgnoreCase("NORTHERNVIRGINIA")) {
          region = "";
        } else if (s.equalsIgnoreCase("OREGON")) {
          region = "us-west-2";
        } else if (s.equalsIgnoreCase("NORTHERNCALIFORNIA")) {
          region = "us-west-1";
        } else if (s.equalsIgnoreCase("IRELAND")) {
          region = "eu-west-1";
        } else if (s.equalsIgnoreCase("SINGAPORE")) {
          region = "ap-southeast-1";
        } else if (s.equalsIgnoreCase("SYDNEY")) {
          region = "ap-southeast-2";
        } else if (s.equalsIgnoreCase("TOKYO")) {
          region = "ap-northeast-1";
        } else if (s.equalsIgnoreCase("SAOPAULO")) {
          region = "sa-east-1";
        }
        if (!ConnectorUtils.isEmpty(region)) {
          if (b) {
            // ssl is used.
            url.append("https://s3-").append(region).append(".amazonaws.com");
          } else {
            url.append("http://s3-").append(region).append(".amazonaws.com");
          }
          builder.config("Url=" + url.toString());
        }
      }
    }

    // project id configuration
    s = configStore.getValue("projectid");
    if(!ConnectorUtils.isEmpty(s)){
      builder.config("GSProjectId=" + s);
    }

    // apply internal config settings
    if (configStore.countValues("internalconfig") > 0) {
      int size = configStore.getValues().countOf("internalconfig");
      for (int i = 0; i < size; i++) {
        builder.config(configStore.getValueAt("internalconfig", i));
      }
    }
  }

  // apply access policy
  static void applyAccessPolicy(ConfigStore configStore, RequestBuilder builder) throws FunctionException {

    String policy = configStore.getValue("access");
    // Starting from an empty string keeps the comparisons below from seeing null, and empty or
    // unrecognized values fall through to code 4.
    String value = "";
    if (!ConnectorUtils.isEmpty(policy)) {
      value = policy.toLowerCase();
    }

    // Lowercasing makes the match case-insensitive: private gives 0, anonread 1, anonreadwrite 2
    // and authread 3.
    if (value.equals("private")) {
      builder.setAccessPolicy(0);
    } else if (value.equals("anonread")) {
      builder.setAccessPolicy(1);
    } else if (value.equals("anonreadwrite")) {
      builder.setAccessPolicy(2);
    } else if (value.equals("authread")) {
      builder.setAccessPolicy(3);
    } else {
      builder.setAccessPolicy(4);
    }
  }

  static void applyConnectionSettings(ConfigStore configStore, RequestBuilder builder) throws ConnectorException2 {
    buildConnectionConfig(configStore, builder);
  }

  static void applyObjectSettings(ConfigStore configStore, RequestBuilder builder) throws FunctionException {
    applyAccessPolicy(configStore, builder);
  }

  static String getContentType(String src, String mapping) throws FunctionException {

    // The extension is compared upper-cased with its leading dot, so a.jpeg and B.JPEG both give
    // image/jpeg. Any unlisted extension stays binary/octet-stream.
    String extension = ConnectorUtils.getExtension(src).toUpperCase();
    String result = "binary/octet-stream";

    if (extension == null) {
      result = "binary/octet-stream";
    } else if (extension.equals(".TXT")) {
      result = "text/plain";
    } else if (extension.equals(".HTM") || extension.equals(".HTML")) {
      result = "text/html";
    } else if (extension.equals(".GIF")) {
      result = "image/gif";
    } else if (extension.equals(".JPG") || extension.equals(".JPEG")) {
      result = "image/jpeg";
    } else if (extension.equals(".PNG")) {
      result = "image/png";
    }

    // The mapping is a comma list of key=type pairs, and pairs without = are skipped. A key that
    // matches the extension case-insensitively, or that equals * or .*, sets the result, and a
    // later match replaces an earlier one. For example, a.csv with mapping .csv=text/csv gives
    // text/csv.
    if (!ConnectorUtils.isEmpty(mapping)) {
      String[] maps = ConnectorUtils.split(mapping, false, ",");
      for (int i = 0; i < maps.length; i++) {
        String[] ss = maps[i].split("=");
        if (ss.length >= 2) {
          String key = ss[0].toUpperCase();
          if (extension.equals(key) || ss[0].equals("*") || ss[0].equals(".*")) {
            result = ss[1];
          }
        }

      }
    }
    return result;
  }

}

/*
 * Implements the JDBC Driver entry point: a static initializer registers one instance with
 * DriverManager, acceptsURL decides which URLs it claims, and connect turns an accepted URL plus
 * Properties into settings on a MetaDataConnection, opens it and wraps it through
 * ConnectionFactory. getPropertyInfo parses URLs the same way but only reports the merged
 * settings, sorted by name, without connecting. Both methods strip one of three URL prefixes plus
 * the separator character after it and hand the rest to PropertyParser. Both also fall back to the
 * same 33 named defaults.
 */
package cdata.jdbc.simpledb;

import MisaZo.ConnectionFactory;
import MisaZo.DriverException;
import MisaZo.LicenseChecker;
import MisaZo.LocaleSetter;
import MisaZo.MetaDataConnection;
import MisaZo.PropertyParser;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Contains the Driver implementation for the JDBC interface
 */
public class SimpleDBDriver implements Driver {
  static {
    LocaleSetter.setLocale("en");
    // Registration runs once, when the class is first loaded; any exception is swallowed, so
    // loading the class never fails because of it.
    try { DriverManager.registerDriver(new SimpleDBDriver()); }
    catch(Exception ex) {}
  }

  private static final String RSSBUS_URL_PREFIX = "jdbc:rssbus:simpledb";
  private static final String CDATA_URL_PREFIX = "jdbc:cdata:simpledb";
  private static final String SIMPLEDB_URL_PREFIX = "jdbc:simpledb";
  /**
   * Returns the Runtime-Key.
   * @return  The current Runtime-Key; empty string if not found or there was an error.
   */
  public static String getRTK() {
    // Stays null unless checkMachineKey returns normally, so any exception or null result ends as
    // the empty string.
    String HMK = null;
    try {
      SimpleDBDriver simpledbDriver = new SimpleDBDriver();
      Class<?> hostClass = simpledbDriver.getClass();
      // A one-element array is passed to the checker; its contents are not read afterwards.
      int[] n = new int[1];
      HMK = LicenseChecker.checkMachineKey(14, hostClass, n);
    } catch (Exception e) { }
    if (HMK == null) {
      HMK = "";
    }
    return HMK;
  }
  @Override
  public boolean acceptsURL(String url) throws SQLException {
    // Matching is case-insensitive because every prefix is compared against this lowercased copy.
    String urlLC = url.toLowerCase();
    return (url != null && (urlLC.startsWith(RSSBUS_URL_PREFIX) || urlLC.startsWith(CDATA_URL_PREFIX) || (urlLC.startsWith(SIMPLEDB_URL_PREFIX) && !urlLC.startsWith("jdbc:simpledb:\\") && !urlLC.startsWith("jdbc:simpledb://"))));
  } 

  public Connection connect(String url) throws SQLException {
    // Convenience overload that is not part of the Driver interface; it connects with no extra
    // properties.
    return connect(url, new Properties());
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // Returning null instead of throwing follows the Driver contract, so DriverManager can try
    // other registered drivers.
    if (!acceptsURL(url)) return null;
   
    String connectionString = "";

    // The substring skips the prefix and one more character, the separator. Example: for
    // "jdbc:cdata:simpledb:Region=x" the cdata prefix has 19 characters, so the text from index
    // 20, "Region=x", is kept. A URL that is exactly a prefix leaves the string empty.
    if (url.toLowerCase().startsWith(RSSBUS_URL_PREFIX) && url.length() > RSSBUS_URL_PREFIX.length()) {
      connectionString = url.substring(RSSBUS_URL_PREFIX.length() + 1);
    } else if (url.toLowerCase().startsWith(SIMPLEDB_URL_PREFIX) && url.length() > SIMPLEDB_URL_PREFIX.length()) {
      connectionString = url.substring(SIMPLEDB_URL_PREFIX.length() + 1);
    } else if (url.toLowerCase().startsWith(CDATA_URL_PREFIX) && url.length() > CDATA_URL_PREFIX.length()) {
      connectionString = url.substring(CDATA_URL_PREFIX.length() + 1);
    }

    MetaDataConnection mdc = null;
    try {
      mdc = new MetaDataConnection("JDBC Driver");
    } catch(Exception e) {
      // Only the message is carried over to DriverException; the original exception is not
      // attached.
      throw new DriverException(e.getMessage());
    }

    Properties p = new Properties();

    // Copies every caller property under a normalized key with spaces removed and lowercased, so
    // "Access Key" and "accesskey" both reach the getProperty lookups below.
    Iterator keys = info.keySet().iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      p.put(key.replace(" ", "").toLowerCase(), info.get(key));
    }

    try {
      // The URL is recorded before any setting is applied.
      mdc.url = url;

      // Properties.getProperty ignores values that are not Strings, so a non-String value here
      // falls back to the default just like a missing one.
      mdc.setConfig("AccessKey", p.getProperty("accesskey","")); 
      
      mdc.setConfig("AutoCache", p.getProperty("autocache","false").toString()); 
      
      mdc.setConfig("CacheConnection", p.getProperty("cacheconnection","")); 
      
      mdc.setConfig("CacheDriver", p.getProperty("cachedriver","")); 
      
      mdc.setConfig("CacheLocation", p.getProperty("cachelocation","")); 
      
      mdc.setConfig("CacheMetadata", p.getProperty("cachemetadata","false").toString()); 
      
      mdc.setConfig("FirewallPassword", p.getProperty("firewallpassword","")); 
      
      mdc.setConfig("FirewallPort", p.getProperty("firewallport","")); 
      
      mdc.setConfig("FirewallServer", p.getProperty("firewallserver","")); 
      
      // The defaults are the ones getPropertyInfo reports, such as "NONE" here, "60" for Timeout
      // and "1" for Verbosity.
      mdc.setConfig("FirewallType", p.getProperty("firewalltype","NONE")); 
      
      mdc.setConfig("FirewallUser", p.getProperty("firewalluser","")); 
      
      mdc.setConfig("Location", p.getProperty("location","")); 
      
      mdc.setConfig("Logfile", p.getProperty("logfile","")); 
      
      mdc.setConfig("MaxLogFileSize", p.getProperty("maxlogfilesize","")); 
      
      mdc.setConfig("Offline", p.getProperty("offline","false").toString()); 
      
      mdc.setConfig("Other", p.getProperty("other","")); 
      
      mdc.setConfig("ProxyAuthScheme", p.getProperty("proxyauthscheme","")); 
      
      mdc.setConfig("ProxyAutoDetect", p.getProperty("proxyautodetect","True").toString()); 
      
      mdc.setConfig("ProxyPassword", p.getProperty("proxypassword","")); 
      
      mdc.setConfig("ProxyPort", p.getProperty("proxyport","")); 
      
      mdc.setConfig("ProxyServer", p.getProperty("proxyserver","")); 
      
      mdc.setConfig("ProxySSLType", p.getProperty("proxyssltype","")); 
      
      mdc.setConfig("ProxyUser", p.getProperty("proxyuser","")); 
      
      mdc.setConfig("PseudoColumns", p.getProperty("pseudocolumns","")); 
      
      mdc.setConfig("QueryCache", p.getProperty("querycache","")); 
      
      mdc.setConfig("Readonly", p.getProperty("readonly","false").toString()); 
      
      mdc.setConfig("Region", p.getProperty("region","")); 
      
      mdc.setConfig("RTK", p.getProperty("rtk","")); 
      
      mdc.setConfig("SecretKey", p.getProperty("secretkey","")); 
      
      mdc.setConfig("SSLCert", p.getProperty("sslcert","")); 
      
      mdc.setConfig("Tables", p.getProperty("tables","")); 
      
      mdc.setConfig("Timeout", p.getProperty("timeout","60")); 
      
      mdc.setConfig("Verbosity", p.getProperty("verbosity","1")); 
      
      // URL entries are applied after all property defaults, so for a shared key the URL value is
      // the last one set. Their keys only lose spaces and are not lowercased, unlike in
      // getPropertyInfo.
      Hashtable<String,String> temp = PropertyParser.parse(connectionString);
      String key, value;
      for (Enumeration keysk = temp.keys() ; keysk.hasMoreElements() ;) {
        key = (String)keysk.nextElement();
        value = temp.get(key).trim();
        mdc.setConfig(key.replace(" ", ""), value);
      }
      // The connection is opened before it is wrapped, so a failure in open is raised here and no
      // Connection object is returned.
      mdc.open();
      return ConnectionFactory.createConnection(mdc);     
    } catch (Exception e) {
      // Any failure while parsing, configuring, opening or wrapping comes out as a DriverException
      // that carries only the original message.
      throw new DriverException(e.getMessage());
    } 
  }

  @Override
  public int getMajorVersion() {
    return 0;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String URL, Properties p) throws
    SQLException {
    // A null property set is treated as empty, so every entry below comes from the URL or from a
    // default.
    if (p == null) p = new Properties();

    String connectionString = "";

    if (URL.toLowerCase().startsWith(RSSBUS_URL_PREFIX) && URL.length() > RSSBUS_URL_PREFIX.length()) {
      connectionString = URL.substring(RSSBUS_URL_PREFIX.length() + 1);
    } else if (URL.toLowerCase().startsWith(SIMPLEDB_URL_PREFIX) && URL.length() > SIMPLEDB_URL_PREFIX.length()) {
      connectionString = URL.substring(SIMPLEDB_URL_PREFIX.length() + 1);
    } else if (URL.toLowerCase().startsWith(CDATA_URL_PREFIX) && URL.length() > CDATA_URL_PREFIX.length()) {
      connectionString = URL.substring(CDATA_URL_PREFIX.length() + 1);
    }

    // Stays empty when no prefix matches, and then the result holds only the defaults.
    Hashtable<String,String> temp = new Hashtable<String,String>();   

    if (URL != null && (URL.toLowerCase().startsWith(SIMPLEDB_URL_PREFIX) || URL.toLowerCase().startsWith(RSSBUS_URL_PREFIX) || URL.toLowerCase().startsWith(CDATA_URL_PREFIX))) {
      try {
        temp = PropertyParser.parse(connectionString);
      } catch (Exception e) {
        throw new DriverException(e.getMessage());
      }
    }

    Enumeration ne = null;
    String key, value;
      
    Hashtable<String,String> h = new Hashtable<String,String>();
    for (Enumeration keysk = temp.keys() ; keysk.hasMoreElements() ;) {
      key = (String)keysk.nextElement();
      value = temp.get(key).trim();
      // URL keys are stored lowercased with spaces removed, so the containsKey checks below match
      // them regardless of how they were written.
      h.put(key.replace(" ", "").toLowerCase(), value);
    }
    String configKey, propKey;
    

    configKey = "AccessKey";
    // Lookups into p use exact lowercase names without spaces, so a caller key such as "Region" is
    // not found and the default is used instead. Unlike connect, p is not normalized first.
    propKey = p.getProperty("accesskey","");
    // URL values take precedence: a property value or default is stored only when the URL did not
    // already supply that key.
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "AutoCache";
    propKey = p.getProperty("autocache","false").toString();
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "CacheConnection";
    propKey = p.getProperty("cacheconnection","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "CacheDriver";
    propKey = p.getProperty("cachedriver","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "CacheLocation";
    propKey = p.getProperty("cachelocation","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "CacheMetadata";
    propKey = p.getProperty("cachemetadata","false").toString();
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "FirewallPassword";
    propKey = p.getProperty("firewallpassword","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "FirewallPort";
    propKey = p.getProperty("firewallport","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "FirewallServer";
    propKey = p.getProperty("firewallserver","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "FirewallType";
    propKey = p.getProperty("firewalltype","NONE");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "FirewallUser";
    propKey = p.getProperty("firewalluser","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Location";
    propKey = p.getProperty("location","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Logfile";
    propKey = p.getProperty("logfile","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "MaxLogFileSize";
    propKey = p.getProperty("maxlogfilesize","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Offline";
    propKey = p.getProperty("offline","false").toString();
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Other";
    propKey = p.getProperty("other","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "ProxyAuthScheme";
    propKey = p.getProperty("proxyauthscheme","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "ProxyAutoDetect";
    propKey = p.getProperty("proxyautodetect","True").toString();
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "ProxyPassword";
    propKey = p.getProperty("proxypassword","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "ProxyPort";
    propKey = p.getProperty("proxyport","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "ProxyServer";
    propKey = p.getProperty("proxyserver","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "ProxySSLType";
    propKey = p.getProperty("proxyssltype","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "ProxyUser";
    propKey = p.getProperty("proxyuser","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "PseudoColumns";
    propKey = p.getProperty("pseudocolumns","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "QueryCache";
    propKey = p.getProperty("querycache","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Readonly";
    propKey = p.getProperty("readonly","false").toString();
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Region";
    propKey = p.getProperty("region","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "RTK";
    propKey = p.getProperty("rtk","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "SecretKey";
    propKey = p.getProperty("secretkey","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "SSLCert";
    propKey = p.getProperty("sslcert","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Tables";
    propKey = p.getProperty("tables","");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Timeout";
    propKey = p.getProperty("timeout","60");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    configKey = "Verbosity";
    propKey = p.getProperty("verbosity","1");
    if (!h.containsKey(configKey.toLowerCase())){
      h.put(configKey.toLowerCase(), propKey);
    }

    // Sorting gives a stable alphabetical order. Example: "jdbc:simpledb:Region=us;Foo=1" with
    // empty p yields 34 entries, the 33 known keys plus "foo", with region keeping "us" and
    // starting near the end.
    java.util.List<String> sortList = new ArrayList<String>();
    for (ne = h.keys(); ne.hasMoreElements();){
        sortList.add(((String)ne.nextElement()).toLowerCase());
    }
    java.util.Collections.sort(sortList);
    java.util.List<DriverPropertyInfo> dpil = new ArrayList<DriverPropertyInfo>();
    DriverPropertyInfo dpi;
    for (int i = 0; i < sortList.size(); i++){
      String k = sortList.get(i);
      String v = h.get(k);

      // A key named user or password, which can only come from the URL, is reported with a single
      // trailing space appended to its name.
      if (k.equalsIgnoreCase("user")) 
        k = k + " ";      
      else if (k.equalsIgnoreCase("password"))
        k = k + " ";
       
      dpi = makePropertyInfo(k, v);
      dpil.add(dpi);
    }

    return dpil.toArray(new DriverPropertyInfo[0]);
  }
  
  private DriverPropertyInfo makePropertyInfo(String name, String val) {
    // Only name and value are filled; required stays false and description and choices stay null.
    DriverPropertyInfo retVal = new DriverPropertyInfo(name, null);
    retVal.value = val != null ? val.toString() : null;
    return retVal;
  }

  @Override
  public boolean jdbcCompliant() {
    // Reports that the driver does not claim full JDBC compliance.
    return false;
  }

  @Override
  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
    // Always throws, so callers that use java.util.logging cannot reach a parent logger through
    // this driver.
    throw new java.sql.SQLFeatureNotSupportedException("The driver logs through its Logfile property.");
  }
}

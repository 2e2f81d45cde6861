/*
 * Configures a ProductSearchClient from ConfigStore values, then copies the fields of fetched
 * records back into the configuration as one pushed item per record. applyConfiguration must run
 * first, because it resets state, creates the client on first use and sets it up; processRecords
 * and beginRequest then use that client. optionNames decides which configuration keys become query
 * parameters, and resultMappings decides which record fields become output values. For
 * ITEM_SEARCH, resultMappings is also filled by presetItemMappings.
 */
package MisaZo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ProviderBase extends DescriptorConstants {
	/**
	 * tableName is passed to RecordFetcher.fetchRecords to choose which records processRecords
	 * walks.
	 */
	protected String wildcard = "*", tableName = null;
    protected ConfigStore configuration = null;
    protected byte[] buffer = null;
    /**
     * Maps configuration keys to query parameter names; applyConfiguration sends each key's
     * non-empty value under the mapped name.
     */
    protected Hashtable optionNames = new Hashtable();
    /**
     * Maps record field keys to output names; processRecords treats an output name ending in '#'
     * as multi-valued.
     */
    protected Hashtable resultMappings = new Hashtable();
    private Exception lastError = null;
    private Hashtable extras = new Hashtable();
    private String prefix = "";
    private String messages = "";
    private boolean ready = true;
    private boolean active = true;
    protected boolean connected = false;
    /**
     * Counts the records pushed by the latest processRecords run, and is set back to zero when
     * that run starts.
     */
    protected int batchCount = 0;
    protected ProductSearchClient context = null;
    // ITEM_SEARCH: the operation is an ItemSearch whose rows are the reply's items
    protected int searchMode = -1;
    protected static final int ITEM_SEARCH = 10;
    ByteEncoder encoder = null;

    /**
     * Clears the last error, then resets the shared encoder and disconnects the client if each
     * exists; applyConfiguration calls this first, so every setup starts from a disconnected
     * client.
     */
    protected void reset() throws ConnectorException2 {
        lastError = null;
        if (encoder != null) {
            encoder.reset();
        }
        if (context != null) {
            context.disconnect();
        }
    }

    /**
     * One encoder is created lazily and reused across calls. Bytes use the platform default
     * charset in both directions, and a null argument throws NullPointerException at getBytes.
     */
    protected String encode(String data) throws ConnectorException2 {
        if (encoder == null) {
            encoder = new ByteEncoder();
        }
        encoder.setInput(data.getBytes());
        encoder.setFormat(3);
        encoder.encode();
        return new String(encoder.getOutput());
    }

    public void addMessage(String code, String message) {
        // A call with a null or empty code or message is dropped; for example addMessage("E1",
        // "bad") appends "E1: bad" followed by CRLF.
        if (code != null && message != null && !code.equals("") && !message.equals("")) {
            messages = (messages + (code + (": " + (message + "\r\n"))));
        }
    }

    /**
     * The order of steps matters: reset runs before the client is touched, the client is created
     * once and then reused, ITEM_SEARCH mappings are preset before any records are read, and
     * internalconfig settings are sent after every other setting.
     */
    protected void applyConfiguration() throws ConnectorException2 {
        reset();
        if (context == null) {
            context = new ProductSearchClient();
        }
        if (searchMode == ITEM_SEARCH) {
            context.setOperation(ITEM_SEARCH);
            presetItemMappings();
        }
        String recordToFile = configuration.getValue("recordtofile");
        if (!StringUtil2.isNullOrEmpty(recordToFile)) {
            context.getSettingValue("RecordToFile=\"" + (recordToFile + "\""));
        }
        context.getSettingValue("UserAgent=Sample Data Provider Engine - www.sample.example");
        if (StringUtil2.usePlatformHttpClient()) {
            StringUtil2.applyPlatformSettings(configuration, (String[]) null);
            context.getSettingValue("UsePlatformHTTPClient=true");
        }
        context.setProxyHost(configuration.getValue("accesskey"));
        context.setDefaultUser(configuration.getValue("secretkey"));
        // Only the six listed codes change the locale index, compared without regard to case; for
        // example "FR" selects 4, and any other value leaves the index as it was.
        String locale = configuration.getValue("locale");
        if (locale.equalsIgnoreCase("us")) {
            context.setLocaleIndex(0);
        } else if (locale.equalsIgnoreCase("fr")) {
            context.setLocaleIndex(4);
        } else if (locale.equalsIgnoreCase("ca")) {
            context.setLocaleIndex(5);
        } else if (locale.equalsIgnoreCase("de")) {
            context.setLocaleIndex(2);
        } else if (locale.equalsIgnoreCase("jp")) {
            context.setLocaleIndex(3);
        } else if (locale.equalsIgnoreCase("uk")) {
            context.setLocaleIndex(1);
        }
        String timeout = configuration.getValue("timeout");
        if (!StringUtil2.isNullOrEmpty(timeout)) {
            // The value is parsed as a long and cast to int, so an out-of-range number keeps only
            // its low 32 bits.
            context.setStoreFlags((int) NumberParser.parseLong(timeout));
        }
        String proxyServer = configuration.getValue("proxy_server");
        // Proxy fields are read only when proxy_server is set. A missing optional field, or an
        // unrecognized scheme or SSL type, leaves the client's current value unchanged.
        if (!StringUtil2.isNullOrEmpty(proxyServer)) {
            context.clearHeaders();
            context.setAuthHost(proxyServer);
            String proxyPort = configuration.getValue("proxy_port");
            if (!StringUtil2.isNullOrEmpty(proxyPort)) {
                context.setAuthPort((int) NumberParser.parseLong(proxyPort));
            }
            String proxyUser = configuration.getValue("proxy_user");
            if (!StringUtil2.isNullOrEmpty(proxyUser)) {
                context.setAuthUser(proxyUser);
            }
            String proxyPassword = configuration.getValue("proxy_password");
            if (!StringUtil2.isNullOrEmpty(proxyPassword)) {
                context.setAuthPassword(proxyPassword);
            }
            String proxyAuthScheme = configuration.getValue("proxy_authscheme");
            if (!StringUtil2.isNullOrEmpty(proxyAuthScheme)) {
                if (proxyAuthScheme.equalsIgnoreCase("BASIC")) {
                    context.setAuthScheme(0);
                } else if (proxyAuthScheme.equalsIgnoreCase("DIGEST")) {
                    context.setAuthScheme(1);
                } else if (proxyAuthScheme.equalsIgnoreCase("NTLM")) {
                    context.setAuthScheme(4);
                } else if (proxyAuthScheme.equalsIgnoreCase("PROPRIETARY")) {
                    context.setAuthScheme(2);
                }
            }
            String proxyAuthToken = configuration.getValue("proxy_authtoken");
            if (!StringUtil2.isNullOrEmpty(proxyAuthToken)) {
                context.getSettingValue("ProxyAuthorization=" + proxyAuthToken);
            }
            String proxySslType = configuration.getValue("proxy_ssltype");
            if (!StringUtil2.isNullOrEmpty(proxySslType)) {
                if (proxySslType.equalsIgnoreCase("ALWAYS")) {
                    context.setAuthRealm(1);
                } else if (proxySslType.equalsIgnoreCase("NEVER")) {
                    context.setAuthRealm(2);
                } else if (proxySslType.equalsIgnoreCase("TUNNEL")) {
                    context.setAuthRealm(3);
                }
            }
        }
        String firewallServer = configuration.getValue("firewall_server");
        // Firewall settings follow the same pattern: they apply only when firewall_server is
        // non-empty, and an unknown firewall_type changes nothing.
        if (!StringUtil2.isNullOrEmpty(firewallServer)) {
            context.resetProxy();
            context.setProxyServer(firewallServer);
            String firewallPassword = configuration.getValue("firewall_password");
            if (!StringUtil2.isNullOrEmpty(firewallPassword)) {
                context.setProxyAuthPassword(firewallPassword);
            }
            String firewallPort = configuration.getValue("firewall_port");
            if (!StringUtil2.isNullOrEmpty(firewallPort)) {
                context.setProxyPort(NumberParser.parseInt(firewallPort));
            }
            String firewallUser = configuration.getValue("firewall_user");
            if (!StringUtil2.isNullOrEmpty(firewallUser)) {
                context.setProxyAuthUser(firewallUser);
            }
            String firewallType = configuration.getValue("firewall_type");
            if (!StringUtil2.isNullOrEmpty(firewallType)) {
                if (firewallType.equalsIgnoreCase("TUNNEL")) {
                    context.setProxyType(1);
                } else if (firewallType.equalsIgnoreCase("SOCKS4")) {
                    context.setProxyType(2);
                } else if (firewallType.equalsIgnoreCase("SOCKS5")) {
                    context.setProxyType(3);
                }
            }
        }
        Enumeration enumeration = optionNames.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            String name = (String) optionNames.get(key);
            String value2 = configuration.getValue(key);
            if (!StringUtil2.isNullOrEmpty(value2)) {
                // SearchIndex values are upper-cased before the lookup in SEARCH_INDEXES, so
                // "books" and "BOOKS" give the same result; a value with no entry there becomes
                // null.
                if (name.equalsIgnoreCase("SearchIndex")) {
                    value2 = (String) DescriptorConstants.SEARCH_INDEXES.get(value2.toUpperCase());
                }
                context.setQueryParameter(name, value2);
            }
        }
        // Each internalconfig entry is sent as a raw setting string in index order, after all the
        // settings above.
        if (configuration.getCount("internalconfig") > 0) {
            int internalconfigCount = configuration.getCount("internalconfig");
            int i2 = 0;
            while (i2 < internalconfigCount) {
                context.getSettingValue(configuration.getValueAt("internalconfig", i2));
                i2++;
            }
        }
    }

    /**
     * Fetching is skipped entirely when resultMappings is empty. Otherwise each record adds one
     * value per mapping to the configuration and is then pushed through flushConfig.
     */
    protected void processRecords() throws ConnectorException2 {
        String value;
        int count;
        batchCount = 0;
        context.closeConnection();
        if (resultMappings.keys().hasMoreElements()) {
            RecordFetcher recordFetcher = new RecordFetcher(configuration, context);
            Vector vector = recordFetcher.fetchRecords(tableName);
            int i = 0;
            while (i < vector.size()) {
                Hashtable hashtable = (Hashtable) vector.elementAt(i);
                Enumeration enumeration = resultMappings.keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    String value2 = (String) resultMappings.get(key);
                    // A field missing from the record is looked up by path in the reply, with
                    // underscores turned into slashes, so key "Item_Title" becomes "/Item/Title";
                    // an absent result becomes an empty string. Names ending in '#' are skipped in
                    // this case.
                    if (hashtable.get(key) == null) {
                        if (!value2.endsWith("#")) {
                            value = recordFetcher.selectValue(("/" + key.replace('_', '/')));
                            if (value == null) {
                                value = "";
                            }
                            configuration.addValue(value2, value);
                        }
                    } else if (hashtable.get(key) instanceof String) {
                        configuration.addValue(value2, (String) hashtable.get(key));
                    } else {
                        if (!value2.endsWith("#")) {
                            value2 = (value2 + "#");
                        }
                        Vector vector2 = (Vector) hashtable.get(key);
                        count = 0;
                        while (count < vector2.size()) {
                            String str = (String) vector2.elementAt(count);
                            configuration.addValue(value2, ("" + str));
                            count++;
                        }
                    }
                }
                // One item is pushed per record, so after three records batchCount is 3.
                flushConfig();
                count = batchCount + 1;
                batchCount = count;
                i++;
            }
        }
    }

    // maps the reply paths of the outputs the operation declares (DescriptorConstants.ITEM_OUTPUTS)
    private void presetItemMappings() {
        // Only a Connector supplies a description; any other subclass gets an empty string and so
        // no mappings. An output is mapped when the description contains its <output name='...'>
        // element.
        String info = this instanceof Connector ? ((Connector) this).describe() : "";
        for (String[] output : ITEM_OUTPUTS) {
            if (info.indexOf("<output name='" + output[1] + "'") >= 0) {
                resultMappings.put(output[0], output[1]);
            }
        }
    }

    /**
     * Needs the client created by applyConfiguration; a null context throws NullPointerException
     * here.
     */
    protected void beginRequest() throws ConnectorException2 {
        context.closeConnection();
    }

    /**
     * processRecords calls this once per record, after that record's values have been added.
     */
    protected void flushConfig() throws ConnectorException2 {
        configuration.pushItem("", "");
    }

    protected void setConfig(String key, String value) throws ConnectorException2 {
        configuration.addValue(key, value);
    }
}

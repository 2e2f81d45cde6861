/*
 * Merges a fixed set of default settings with the settings parsed from a connection string and
 * writes them all back out as one normalized string. Every key is lowercased, so a given value
 * replaces the default of the same name whatever its case, and each setting appears exactly once
 * in the result.
 */
package MisaZo;

import java.util.Enumeration;
import java.util.Hashtable;

class ConnectionStringBuilder {
	/**
	 * Any exception thrown by PropertyParser.parse propagates to the caller, and no partial string
	 * is returned.
	 */
	static String buildConnectionString(String cstr) throws Exception {
		StringBuilder properCstr = new StringBuilder();
		Hashtable configs = new Hashtable();
		
		
		// Insert default values with lowercase keys
		configs.put("AccessKey".toLowerCase(), "");
		configs.put("AutoCache".toLowerCase(), "false");
		configs.put("CacheConnection".toLowerCase(), "");
		configs.put("CacheDriver".toLowerCase(), "");
		configs.put("CacheLocation".toLowerCase(), "");
		configs.put("CacheMetadata".toLowerCase(), "false");
		configs.put("FirewallPassword".toLowerCase(), "");
		configs.put("FirewallPort".toLowerCase(), "");
		configs.put("FirewallServer".toLowerCase(), "");
		configs.put("FirewallType".toLowerCase(), "NONE");
		configs.put("FirewallUser".toLowerCase(), "");
		configs.put("Location".toLowerCase(), "");
		configs.put("Logfile".toLowerCase(), "");
		configs.put("MaxLogFileSize".toLowerCase(), "");
		configs.put("Offline".toLowerCase(), "false");
		configs.put("Other".toLowerCase(), "");
		configs.put("ProxyAuthScheme".toLowerCase(), "");
		configs.put("ProxyAutoDetect".toLowerCase(), "True");
		configs.put("ProxyPassword".toLowerCase(), "");
		configs.put("ProxyPort".toLowerCase(), "");
		configs.put("ProxyServer".toLowerCase(), "");
		configs.put("ProxySSLType".toLowerCase(), "");
		configs.put("ProxyUser".toLowerCase(), "");
		configs.put("PseudoColumns".toLowerCase(), "");
		configs.put("QueryCache".toLowerCase(), "");
		configs.put("Readonly".toLowerCase(), "false");
		configs.put("Region".toLowerCase(), "");
		configs.put("RTK".toLowerCase(), "");
		configs.put("SecretKey".toLowerCase(), "");
		configs.put("SSLCert".toLowerCase(), "");
		configs.put("Tables".toLowerCase(), "");
		configs.put("Timeout".toLowerCase(), "60");
		configs.put("Verbosity".toLowerCase(), "1");
		
		// Insert given values, ensuring that they are lowercase so that they can be compared
		Hashtable tempCstr = PropertyParser.parse(cstr);
		// Two input keys that differ only in case collapse to one entry, and the one enumerated
		// last wins; Hashtable enumeration order is not defined.
		Enumeration keys = tempCstr.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) tempCstr.get(key);
			configs.put(key.toLowerCase(), value);
		}
		
		// Build a new connection string containing every setting
		keys = configs.keys();
		// Pairs come out in Hashtable enumeration order, not in the order the defaults were
		// inserted, so callers must not rely on position.
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) configs.get(key);
			// The separator goes before every pair except the first, so there is no trailing ';'.
			if (properCstr.length() > 0) 
				properCstr.append(";");
			// Embedded quotes are doubled, so the value a"b is written as key="a""b".
			properCstr.append(key).append("=\"").append(value.replace("\"", "\"\"")).append('"'); // quoted, as ';' may be in it
		}
		return properCstr.toString();
	}
			
}

package MisaZo;

import java.io.IOException;

/**
 * Contains methods to assist in writing out an XML config file
 * 
 */
public class ConnectorXmlWriter {
	private static ConnectorConfig config;
	private static ConnectorSource source;

    /**
     * Builds the connector XML desc tag (called externally)
     * @param aCfg configuration handle
     * @param ClassPackageName name of the connector class
     * @return the connector tag
     * @throws IOException if reading the configuration fails
     * @throws LockException r/w lock failure
     */

    public static String connectorTag(ConfigHandle aCfg, String ClassPackageName)
    throws IOException, LockException {
        config = (ConnectorConfig) aCfg.getConfig();
        source = (ConnectorSource) config.getSource(ClassPackageName);
         ConnectorInfo temp = source.getInfo(ClassPackageName);
		String xml;

        xml = "<rsb:connector xmlns:rsb=\"http://www.connectors.example/ns?RsbOps/v2/\"";
        xml += " company=\"" + XmlUtil.escape(temp.company) + "\"";
        xml += " configuration=\"" + XmlUtil.escape(temp.configuration) + "\"";
        xml += " copyright=\"" + XmlUtil.escape(temp.copyright) + "\"";
        xml += " description=\"" + XmlUtil.escape(temp.description) + "\"";
        xml += " product=\"" + XmlUtil.escape(temp.product) + "\"";
        xml += " title=\"" + XmlUtil.escape(temp.title) + "\"";
        xml += " version=\"" + XmlUtil.escape(temp.version) + "\"";
        xml += " platforms=\"" + XmlUtil.escape(temp.platforms) + "\"";
        
        if( temp.jarPath.indexOf("\\") > 0 ) {
        	xml += " jar=\"" + XmlUtil.escape( temp.jarPath.substring( temp.jarPath.lastIndexOf("\\") + 1)) + "\"";
        	if( temp.platforms != null && temp.platforms.indexOf("NET") >= 0 ) {
            	xml += " library=\"" + XmlUtil.escape( temp.jarPath.substring( temp.jarPath.lastIndexOf("\\") + 1, temp.jarPath.lastIndexOf(".jar")) + ".dll") + "\"";
        	}
        } else {
        	xml += " jar=\"" + XmlUtil.escape( temp.jarPath ) + "\"";
        	if( temp.platforms != null && temp.platforms.indexOf("NET") >= 0 ) {
        		xml += " library=\"" + XmlUtil.escape( temp.jarPath.substring(0, temp.jarPath.lastIndexOf(".jar")) + ".dll") + "\"";
        	}
        }
        xml += " keywords=\"" + XmlUtil.escape(temp.keywords) + "\"";
        xml += " url=\""
            + ((temp.url == null) ? "" : XmlUtil.escape(temp.url)) + "\"";

        xml += ">\n";
        return xml;
    }


    /**
     * Builds an operation tag (called externally)
     * 
     * @param moduleName Name of the operation
     * @param operation Short name of the operation
     * @param library Module name, written in lower case
     * @return the operation tag
     */
	public static String operationTag(String moduleName, String operation, String library) {
        String xml="";
        xml = "<rsb:operation name=\"" + XmlUtil.escape(moduleName) + "\"";
        xml += " shortname=\"" + XmlUtil.escape(operation) + "\"";
        xml += " modname=\"" + XmlUtil.escape(library).toLowerCase() + "\"" + ">\n";
        return xml;
	}
}

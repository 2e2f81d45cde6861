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
     * @param handle configuration handle
     * @param classPackageName name of the connector class
     * @return the connector tag
     * @throws IOException if reading the configuration fails
     * @throws LockException r/w lock failure
     */

    public static String connectorTag(ConfigHandle handle, String classPackageName)
    throws IOException, LockException {
        config = (ConnectorConfig) handle.getConfig();
        source = (ConnectorSource) config.getSource(classPackageName);
         ConnectorInfo info = source.getInfo(classPackageName);
		String xml;

        xml = "<rsb:connector xmlns:rsb=\"http://www.connectors.example/ns?RsbOps/v2/\"";
        xml += " company=\"" + XmlUtil.escape(info.company) + "\"";
        xml += " configuration=\"" + XmlUtil.escape(info.configuration) + "\"";
        xml += " copyright=\"" + XmlUtil.escape(info.copyright) + "\"";
        xml += " description=\"" + XmlUtil.escape(info.description) + "\"";
        xml += " product=\"" + XmlUtil.escape(info.product) + "\"";
        xml += " title=\"" + XmlUtil.escape(info.title) + "\"";
        xml += " version=\"" + XmlUtil.escape(info.version) + "\"";
        xml += " platforms=\"" + XmlUtil.escape(info.platforms) + "\"";
        
        if( info.jarPath.indexOf("\\") > 0 ) {
        	xml += " jar=\"" + XmlUtil.escape( info.jarPath.substring( info.jarPath.lastIndexOf("\\") + 1)) + "\"";
        	if( info.platforms != null && info.platforms.indexOf("NET") >= 0 ) {
            	xml += " library=\"" + XmlUtil.escape( info.jarPath.substring( info.jarPath.lastIndexOf("\\") + 1, info.jarPath.lastIndexOf(".jar")) + ".dll") + "\"";
        	}
        } else {
        	xml += " jar=\"" + XmlUtil.escape( info.jarPath ) + "\"";
        	if( info.platforms != null && info.platforms.indexOf("NET") >= 0 ) {
        		xml += " library=\"" + XmlUtil.escape( info.jarPath.substring(0, info.jarPath.lastIndexOf(".jar")) + ".dll") + "\"";
        	}
        }
        xml += " keywords=\"" + XmlUtil.escape(info.keywords) + "\"";
        xml += " url=\""
            + ((info.url == null) ? "" : XmlUtil.escape(info.url)) + "\"";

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

package MisaZo;

/** The description of a connector that ConnectorXmlWriter writes in its connector tag. */
public class ConnectorInfo {
	public String company, configuration, copyright, description, product, title, version, platforms, jarPath, keywords, url;
}

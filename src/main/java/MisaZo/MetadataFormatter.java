package MisaZo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Format dsmetadata: the OData (v2) metadata of the items, an EDMX document with an entity type Item that
 * has a string property for each attribute name the items hold, and an entity set Items; an error is an m:error.
 */
class MetadataFormatter extends FeedWriter {
	private final Set<String> names = new LinkedHashSet<String>();

	protected String head(RequestContext context) {
		return XML + "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\"" + ODATA_NAMESPACES
				+ "><edmx:DataServices m:DataServiceVersion=\"1.0\">\n";
	}

	protected String item(DataRow item) {
		for (String name : item.getNames()) {
			names.add(xmlName(name));
		}
		return "";
	}

	protected String error(ConnectorException2 e) {
		return odataError(e);
	}

	protected String tail() {
		StringBuilder text = new StringBuilder("<Schema Namespace=\"Items\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\"><EntityType Name=\"Item\">");
		for (String name : names) {
			text.append("<Property Name=\"").append(name).append("\" Type=\"Edm.String\"/>");
		}
		return text.append("</EntityType><EntityContainer Name=\"Items\" m:IsDefaultEntityContainer=\"true\"><EntitySet Name=\"Items\" EntityType=\"Items.Item\"/>")
				.append("</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>\n").toString();
	}
}

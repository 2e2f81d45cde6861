package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A query as the property resolvers see it: the parsed statement (agent), its
 * parameters, the metadata rows of the table's columns (ColumnName, DataType,
 * SystemDataType, internalName), the data source's abilities (adapter) and the
 * request type (2: schema only).
 */
public class QueryRequest {
	public SAAgent agent;
	public List<QueryParameter> parameters;
	public List<DataRow> providedMetadata = new ArrayList<DataRow>();
	public QueryAdapter adapter = new QueryAdapter();
	public int requestType;

	public QueryRequest(SAAgent agent, List<QueryParameter> parameters) {
		this.agent = agent;
		this.parameters = parameters;
	}
}

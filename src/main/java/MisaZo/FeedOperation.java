package MisaZo;

/** An operation a request's settings hold under a name, which FormatSelector readies with the request's parameters when they name it (_opname). */
public interface FeedOperation {
	void prepare(DataRow parameters) throws ConnectorException2;
}

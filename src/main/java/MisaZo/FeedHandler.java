package MisaZo;

/** Where a request's items go: written to its output or collected (FormatSelector). */
public interface FeedHandler {
	void write(RequestContext context, DataRow item) throws ConnectorException2;

	void finish(RequestContext context) throws ConnectorException2;

	void handleError(RequestContext context, ConnectorException2 e) throws ConnectorException2;
}

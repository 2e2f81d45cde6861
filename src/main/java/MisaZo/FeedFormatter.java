package MisaZo;

/** A writer of items in a format (FormatSelector picks one by the format's name): begin, each item, errors, end. */
public interface FeedFormatter {
	void begin(RequestContext context) throws ConnectorException2;

	void write(RequestContext context, DataRow item) throws ConnectorException2;

	void writeError(RequestContext context, ConnectorException2 e) throws ConnectorException2;

	void end(RequestContext context) throws ConnectorException2;
}

package MisaZo;

/** A clause of a query on a field (MemoryQuery): written back as SQL by toQueryString, copied by copy. */
abstract class QueryNode {
	protected Token token = Token.EMPTY;
	protected String field = "";

	/** A clause read by a parser ends the text. */
	protected void finishParse(QueryParser parser) throws Exception {
		if (!parser.isAtEnd())
			throw new ConnectorException2("", "Unexpected text after the clause: " + parser.peek());
	}

	public abstract String toQueryString(QueryContext context);

	protected abstract QueryNode copy();
}

package MisaZo;

/**
 * Answers a schema session's batch with what its request handler runs.
 */
class SchemaResultHandler extends ResultHandler {
	private final SchemaRequestHandler handler;

	SchemaResultHandler(RequestHandler handler) {
		this.handler = (SchemaRequestHandler) handler;
	}

	void answer(String sql) throws Exception {
		handler.execute(sql, this);
	}
}

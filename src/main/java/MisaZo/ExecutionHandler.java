package MisaZo;

/** Handles a statement run with a set of parameters (ResultCollector). */
public interface ExecutionHandler {
	void handle(SqlStatement statement, ParameterSet parameters) throws ConnectorException2;
}

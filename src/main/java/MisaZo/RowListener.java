package MisaZo;

/**
 * Takes the rows of an operation that another runs through ConfigStore.runOperation.
 */
public interface RowListener {
	void aggregateRows(DataRow row) throws ConnectorException2;
}

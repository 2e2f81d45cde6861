package MisaZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operation runs with: its inputs, and the output rows it pushes.
 * An operation sets the values of the current output row with set, and
 * pushItem ends the row; the pushed rows are read back with getRows.
 * Services (the engine's objects an operation reads, by name) are shared with
 * the stores of the operations it runs.
 */
public class ConfigStore {
	private DataRow inputs;
	private DataRow output = new DataRow();
	private List<DataRow> rows = new ArrayList<DataRow>();
	private Map<String, Object> services = new HashMap<String, Object>();

	public ConfigStore() {
		this(new DataRow());
	}

	public ConfigStore(DataRow inputs) {
		this.inputs = inputs;
	}

	public DataRow getInputs() {
		return inputs;
	}

	/** The first value of the input name, "" if it is not given. */
	public String get(String name) {
		return inputs.get(name);
	}

	/** The number of values the input name is given. */
	public int getCount(String name) {
		return inputs.count(name);
	}

	/** Sets a value of the current output row ("name#" adds one). */
	public void set(String name, String value) throws ConnectorException2 {
		output.set(name, value);
	}

	public void addValue(String name, String value) throws ConnectorException2 {
		set(name, value);
	}

	/** The output row being built. */
	public DataRow getOutput() {
		return output;
	}

	/** Ends the current output row; message describes it. */
	public void pushItem(String message, String details) throws ConnectorException2 {
		rows.add(output);
		output = new DataRow();
	}

	public List<DataRow> getRows() {
		return rows;
	}

	/** The service registered under name, or null. */
	public Object getService(String name) {
		return services.get(name);
	}

	public void setService(String name, Object service) {
		services.put(name, service);
	}

	/** Runs op with the given inputs and gives the rows it pushed. */
	public DataRow[] select(Connector op, DataRow inputs) throws ConnectorException2 {
		ConfigStore child = new ConfigStore(inputs);
		child.services = services;
		op.execute(child);
		return child.rows.toArray(new DataRow[child.rows.size()]);
	}

	/**
	 * Runs op with the given inputs; each row it pushes becomes this store's
	 * output row and is handed to listener, which may push it on.
	 */
	public void runOperation(Connector op, DataRow inputs, RowListener listener) throws ConnectorException2 {
		for (DataRow row : select(op, inputs)) {
			output = row;
			listener.aggregateRows(row);
		}
		output = new DataRow();
	}

	/*
	 * the names the S3 operations use
	 */

	public String getInput(String name) {
		return get(name);
	}

	public String getValue(String name) {
		return get(name);
	}

	/** How many values the input name has. */
	public int countValues(String name) {
		return inputs.count(name);
	}

	public DataRow getValues() {
		return inputs;
	}

	public String getValueAt(String name, int index) {
		return inputs.getAt(name, index);
	}

	public void setOutput(String name, String value) throws ConnectorException2 {
		set(name, value);
	}

	public void setValue(String name, String value) throws ConnectorException2 {
		set(name, value);
	}

	public void addMessage(String message, String details) throws ConnectorException2 {
		pushItem(message, details);
	}

	public void logStatus(String message, String details) throws ConnectorException2 {
		pushItem(message, details);
	}

	public void setResultMessage(String message, String details) throws ConnectorException2 {
		pushItem(message, details);
	}

	public void setResult(String message, String details) throws ConnectorException2 {
		pushItem(message, details);
	}
}

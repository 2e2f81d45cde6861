package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * What an operation runs with: its inputs, and the output rows it pushes.
 * An operation sets the values of the current output row with set, and
 * pushItem ends the row; the pushed rows are read back with getRows.
 */
public class ConfigStore {
	private DataRow inputs;
	private DataRow output = new DataRow();
	private List<DataRow> rows = new ArrayList<DataRow>();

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

	/** Sets a value of the current output row ("name#" adds one). */
	public void set(String name, String value) throws ConnectorException2 {
		output.set(name, value);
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
}

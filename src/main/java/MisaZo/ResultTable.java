package MisaZo;

/** The result of a statement run with a set of parameters; complete once all its rows are in. */
public class ResultTable {
	private final ParameterSet parameters;
	private boolean complete;

	public ResultTable(ParameterSet parameters) {
		this.parameters = parameters;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}

package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of a script: its input (the parameters it is called with; with no HTTP host they are its URL
 * variables too), its named items (_input: the input as the script checked it), the current item (its
 * input, or the operation's item within rsb:call), where the running element stands, and
 * where the items it pushes go (a FeedHandler: FormatSelector).
 */
public class ScriptRequest extends RequestContext {
	/** The request's settings. */
	public final Settings context = settings;
	final List<DataRow> pushed = new ArrayList<DataRow>();
	private final DataRow input;
	private final FeedHandler feed;
	private DataRow current;
	private SourceLocation location;

	public ScriptRequest(DataRow input, FeedHandler feed) {
		this.input = input;
		this.feed = feed;
		current = input;
	}

	/** Starts a block: the location set next is its. */
	public void enterScope() {
		location = null;
	}

	public void setLocation(SourceLocation location) {
		this.location = location;
	}

	public DataRow getInput() {
		return input;
	}

	public DataRow getUrlVariables() {
		return input;
	}

	public Settings getSettings() {
		return settings;
	}

	public DataRow getCurrentItem() {
		return current;
	}

	/** Makes item the current item; gives the one it was. */
	public DataRow setCurrentItem(DataRow item) {
		DataRow before = current;
		current = item;
		return before;
	}

	/** Gives item to the script's output. */
	public void push(DataRow item) throws ConnectorException2 {
		pushed.add(item);
		if (feed != null) {
			feed.write(this, item);
		}
	}

	/**
	 * Runs the operation op (OperationRegistry; a script: of the running script's folder) with the script's input, the item named in and params as
	 * its inputs. Each item it gives is pushed to the script's output and becomes the current item (and the
	 * item named out) for a run of body.
	 */
	public void invoke(String op, String in, String out, RequestHandler body, DataRow params) throws ConnectorException2 {
		DataRow inputs = DataRow.copy(input);
		if (in != null) {
			inputs.putAll(getVariables(in));
		}
		if (params != null) {
			inputs.putAll(params);
		}
		List<DataRow> rows;
		try {
			rows = OperationRegistry.call(op, new ConfigStore(inputs), folder);
		} catch (ConnectorException2 e) {
			throw location == null || e.getDetails() != null ? e : new ConnectorException2(e.getCode(), e.getMessage(), "At " + location + ".");
		}
		DataRow before = current;
		try {
			for (DataRow row : rows) {
				current = row;
				if (out != null) {
					items.put(out, row);
				}
				push(row);
				if (body != null) {
					body.service(this);
				}
			}
		} finally {
			current = before;
		}
	}
}

package MisaZo;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * What a provider's request handler is created with: the settings of the connection it serves. And what
 * the output writers (FormatSelector's) write with: the output, their options, the request's settings and
 * its named items. A script's request (ScriptRequest) is one.
 */
public class RequestContext {
	private final Map<String, String> config;
	/** Where the writers write; null: nowhere (FormatSelector collects the items). */
	public OutputStream output;
	/** The writers' options, a comma list (addparen, ex_non_rss). */
	public String options = "";
	public final Settings settings = new Settings();
	public final Source source = new Source();
	protected final Map<String, DataRow> items = new HashMap<String, DataRow>();
	/** The folder whose scripts are operations and formats here: the running script's (null: none). */
	public File folder;

	public RequestContext(Map<String, String> config) {
		this.config = config;
	}

	public RequestContext() {
		this(new HashMap<String, String>());
	}

	public String getSetting(String name) {
		String value = config.get(name);
		return value == null ? "" : value;
	}

	/** The item named name, or null. */
	public DataRow getItem(String name) {
		return items.get(name);
	}

	/** The item named name, made empty when there is none. */
	public DataRow getVariables(String name) {
		DataRow item = items.get(name);
		if (item == null) {
			items.put(name, item = new DataRow());
		}
		return item;
	}

	/** The request's parameters: the _input item. */
	public DataRow getParameters() {
		return getVariables("_input");
	}

	/** The feed's info (rss:title, rss:link, ...): the _info item. */
	public DataRow getInfoItem() {
		return getVariables("_info");
	}

	/** The script that writes the format name: the script so named in the folder, or null. */
	public ScriptDefinition findFormatterScript(String name) {
		return ScriptDefinition.find(name, folder);
	}

	/** The request's settings: the format to write, the mode (info), the script's file and the infos of its scripts. */
	public static class Settings {
		public String format, mode, fileName;
		/** The writers get copies of the items (the items are then emptied); the script's _input is cleared before its input is given. */
		public boolean copyItems, clearInput;
		/** The operations (FeedOperation) a request names in its _opname parameter. */
		public final Map<String, FeedOperation> operations = new Hashtable<String, FeedOperation>();
		public final Map<String, OperationInfo> infos = new Hashtable<String, OperationInfo>();
	}

	/** What the request's source answered: the raw response that raw_response_bytes writes. */
	public static class Source {
		public byte[] response;
	}
}

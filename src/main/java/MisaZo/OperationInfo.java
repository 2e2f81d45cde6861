package MisaZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What an operation's descriptor (its rsb:info) says: the info's attributes (desc) and its input and
 * output elements in order, each a row of its attributes (name, desc, required, default, ...). The
 * descriptors are not always well-formed XML (values unquoted, or holding a quote), so they are read
 * leniently, tag by tag, the first of each attribute name counting.
 */
public class OperationInfo {
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:#*.-]+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^\\s'\"/>]+))");
	/** The inputs the connection gives every operation (keys, timeout, proxy, firewall, log), which a call's arguments need not. */
	private static final Pattern CONNECTION_INPUT = Pattern.compile("recordtofile|accesskey|secretkey|authtoken|timeout|internalconfig#|proxy_.*|firewall_.*",
			Pattern.CASE_INSENSITIVE);
	public String name;
	public final DataRow attributes = new DataRow();
	public final List<DataRow> inputs = new ArrayList<DataRow>();
	public final List<DataRow> outputs = new ArrayList<DataRow>();
	/** The inputs that have a default, and their defaults, in order. */
	public final Vector<String> defaultNames = new Vector<String>(), defaultValues = new Vector<String>();
	/** The descriptor text read. */
	public String text = "";
	/** Made by a script that has no rsb:info. */
	public boolean generated;
	private String methods = "";

	public OperationInfo(String name) {
		this.name = name;
	}

	/** Adds the info, inputs and outputs of the descriptor. */
	public OperationInfo read(String descriptor) {
		text += descriptor;
		for (String tag : descriptor.split("<")) {
			DataRow element = tag.startsWith("rsb:info") ? attributes : new DataRow();
			Matcher m = ATTRIBUTE.matcher(tag);
			while (m.find()) {
				String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
				if (element.count(m.group(1).toLowerCase()) == 0) {
					element.set(m.group(1).toLowerCase(), value.replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
				}
			}
			if (tag.startsWith("input") || tag.startsWith("output")) {
				(tag.startsWith("input") ? inputs : outputs).add(element);
			}
			if (tag.startsWith("input") && element.count("default") > 0) {
				defaultNames.add(element.get("name"));
				defaultValues.add(element.get("default"));
			}
		}
		return this;
	}

	/** The names of the inputs a call gives in order (the arguments): those the connection does not give. */
	public List<String> parameters() {
		List<String> names = new ArrayList<String>();
		for (DataRow input : inputs) {
			if (!CONNECTION_INPUT.matcher(input.get("name")).matches()) {
				names.add(input.get("name"));
			}
		}
		return names;
	}

	/** The HTTP methods (a comma list) the parts of the script answer. */
	public void setMethods(String methods) {
		this.methods = methods;
	}

	/** The prefix the script's language gives unprefixed names: the info's defaultprefix. */
	public String getDefaultPrefix() {
		return attributes.get("defaultprefix");
	}

	/** Writes the info (the request's mode is info): an item of its attributes and methods, then each input and output. */
	public void writeInfo(ScriptRequest request) throws ConnectorException2 {
		DataRow info = DataRow.copy(attributes);
		info.set("name", name);
		info.set("methods", methods);
		request.push(info);
		for (DataRow row : inputs)
			request.push(row);
		for (DataRow row : outputs)
			request.push(row);
	}

	/** The input of a script (.rsb): as it is given. */
	public DataRow parseLooseInput(DataRow input, ScriptRequest request) {
		return input;
	}

	/** The input of a data script (.rsd, .rsc), refused when an input the info requires has no value and no default. */
	public DataRow parseInput(DataRow input, ScriptRequest request) throws ScriptException {
		for (DataRow row : inputs) {
			if (ConnectorUtils.toBoolean(row.get("required"), false) && ConnectorUtils.isEmpty(input.get(row.get("name"))) && row.count("default") == 0) {
				throw new ScriptException("rsb:info", "The input " + row.get("name") + " of " + name + " is required.", (SourceLocation) null);
			}
		}
		return input;
	}
}

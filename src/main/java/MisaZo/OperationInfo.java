package MisaZo;

import java.util.ArrayList;
import java.util.List;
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

	public OperationInfo(String name) {
		this.name = name;
	}

	/** Adds the info, inputs and outputs of the descriptor. */
	public OperationInfo read(String descriptor) {
		for (String tag : descriptor.split("<")) {
			DataRow element = tag.startsWith("rsb:info") ? attributes : new DataRow();
			Matcher m = ATTRIBUTE.matcher(tag);
			while (m.find()) {
				String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
				if (element.count(m.group(1).toLowerCase()) == 0) {
					element.set(m.group(1).toLowerCase(), value.replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&"));
				}
			}
			if (tag.startsWith("input") || tag.startsWith("output")) {
				(tag.startsWith("input") ? inputs : outputs).add(element);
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
}

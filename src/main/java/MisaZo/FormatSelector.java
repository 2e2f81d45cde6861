/*
 * Sends result rows either to a caller-supplied list or to a feed formatter chosen from the
 * request's format setting. The formatter is picked and started lazily by whichever of write,
 * finish or handleError runs first, and begin is called once before any row or error reaches it.
 * finish must come last: it writes any deferred unknown-format error and then ends the formatter.
 */
package MisaZo;

import java.util.List;
import java.util.Vector;

/**
 * Provides a structure that wraps the formatter setup and execution.
 *
 */
public class FormatSelector implements FeedHandler {
	//data members
	/**
	 * Receives the records instead of a formatter, when set.
	 */
	private List sink = null;
	/**
	 * Becomes true only once begin has been called on a formatter. While it is false, every entry
	 * point repeats the setup, so with a sink list set the operation lookup in write runs for
	 * every row.
	 */
	private boolean initialized = false;
	/**
	 * Set when the format is neither built in nor found as a script; it is written through the
	 * fallback RSS formatter in finish, not thrown.
	 */
	private ConnectorException2 formatError = null;
	private FeedFormatter formatter = null;
	private Vector collected = null;
	private FeedOperation operation = null;

	public FormatSelector(List items) {
		sink = items;
	}

	public void setCollecting(boolean collecting) {
		// Only true creates a list, replacing any earlier one; false leaves an existing list in
		// place.
		if(collecting) collected = new Vector();
	}

	public Vector getCollected() { return collected; }

	public void write(RequestContext context, DataRow item) throws ConnectorException2 {
		if(!initialized) {
			if(sink == null) selectFormatter(context);

			DataRow opObj = context.getParameters();
			String opName = opObj.getString("_opname");
			if(opName != null) operation = context.settings.operations.get(opName);

			if(operation != null)
				operation.prepare(opObj);

			if(formatter != null) {
				initialized = true;
				formatter.begin(context);
			}
		}

		DataRow copy = null;
		// The copy is taken before the "*" entry is removed from the incoming row, and it is the
		// copy that the collected list, sink or formatter receive.
		if(context.settings.copyItems) {
			copy = DataRow.copy(item);
			item.remove("*");
		}

		//if collected is set, then add to collected.
		if(collected != null) {
			if(copy == null) {
				collected.add(DataRow.copy(item));
			}
			else
				collected.add(copy);
		}

		// A sink list takes precedence over any formatter.
		if(sink != null) {
			sink.add(copy == null ? item : copy);
		}
		else if(formatter != null) {
			formatter.write(context, copy == null ? item : copy);
		}
	}

	public void finish(RequestContext context) throws ConnectorException2 {
		// Repeats the lazy setup so begin and end still reach the formatter when write was never
		// called.
		if(!initialized) {
			if(sink == null) selectFormatter(context);

			if(formatter != null) {
				initialized = true;
				formatter.begin(context);
			}
		}
		
		// Example: format "xyz" with no matching script leaves formatError set and RSS active, so
		// the error goes to the RSS formatter's writeError before end.
		if (formatError != null && formatter != null) {
			handleError(context, formatError);
		}
		
		if(formatter != null) formatter.end(context);
	}

	private void selectFormatter(RequestContext context) throws ConnectorException2 {
		// With no output on the context, formatter stays null, and write then drops rows unless a
		// sink is set.
		if(formatter == null && context.output != null) {
			String format = context.settings.format;

			if(format != null && !format.equals("")) {
				if(format.equals("html")) {
					formatter = new HtmlFormatter();
				}
				else if(format.equals("json")) {
					formatter = new JsonResultWriter();
				}
				else if(format.equals("jsonp")) {
					formatter = new JsonpFormatter();
				}
				else if(format.equals("atom")) {
					formatter = new AtomFormatter();
				}
				else if(format.equals("rss")) {
					formatter = new RssFormatter();
				}
				else if(format.equals("iqy")) {
					formatter = new ResponseWriter();
				}
				else if(format.equals("infoxml")) {
					formatter = new ResponseWriter();
				}
				else if(format.equals("raw_response_bytes")) {
					formatter = new ResponseWriter();
				}
				else if(format.equals("console")) {
					formatter = new ConsoleFormatter();
				}
				else if(format.equals("dsmetadata")) {
					formatter = new MetadataFormatter();
				}
				else if(format.equals("wsdl")) {
					formatter = new ResponseWriter();
				}
				else if(format.equals("googlegadgetinfo")) {
					formatter = new ResponseWriter();
				}
				else if(format.equals("csv") || format.equals("tsv")) {
					formatter = new CsvFormatter();
				}
				else if(format.equals("soap")) {
					formatter = new SoapFormatter();
				}
				else if(format.equals("odata")) {
					formatter = new ODataFormatter();
				}
                else if(format.equals("odata_json")) {
                    formatter = new ODataJsonFormatter();
                }
                else if(format.equals("dsdefault")) {
                    formatter = new AtomServiceWriter();
                }
                else if(format.equals("dsdefault_json")) {
                    formatter = new DefaultJsonFormatter();
                }
				else if(format.equals("odata_action")) {
					formatter = new ODataActionFormatter();
				}
                else if(format.equals("odata_action_json")) {
                    formatter = new ODataActionJsonFormatter();
                }
				else if(format.equals("phone")) {
					formatter = new PhoneFormatter();
				}
				else if(format.equals("phoneinfo") || format.equals("null")) {
					formatter = new ResponseWriter();
				}
				else if(format.equals("sharepoint")) {
					formatter = new SharePointFormatter();
				}
				else {
					//listen to see if a script formatter exists.
					ScriptDefinition script = null;

					// An exception from the script lookup is treated like no script found.
					try {
						script = context.findFormatterScript(format);
					}
					catch (Exception ex) {
					    //do nothing
					}

					if(script != null)
						formatter = new ScriptFormatter(script);
					else
						formatError = new ConnectorException2("format", "Feed formatter "+ format + " could not be found. Using rss to report error.");
				}
			}

			// Covers a null or empty format as well as an unknown one; the settings are rewritten
			// to "rss" to match.
			if(formatter == null) {
				formatter = new RssFormatter();
				context.settings.format = "rss";
			}

			OutputSetup.prepare(context);
		}
	}
	
	public void handleError(RequestContext context, ConnectorException2 ex) throws ConnectorException2 {
		if(!initialized) {
			if(sink == null) selectFormatter(context);

			if(formatter != null) {
				initialized = true;
				formatter.begin(context);
			}
		}
		
		// Without a formatter (a sink is set or there is no output) the error is rethrown to the
		// caller.
		if (formatter != null) {
			formatter.writeError(context, ex);
		} else {
			throw ex;
		}
	}
}

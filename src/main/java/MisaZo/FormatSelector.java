/*
 * Routes the rows produced for a request either into a caller-supplied list or into a feed
 * formatter chosen from the request's format setting, and can also keep a side collection of rows.
 * The first call among write, finish and handleError selects the formatter and calls its begin,
 * and later calls reuse it through the initialized flag. finish is meant to come last: it begins
 * the formatter even when no rows were written, writes any deferred format-lookup error, and then
 * calls end. An unknown format falls back to RSS and reports the failure at finish.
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
	 * Becomes true only once a formatter exists and begin has been called; in sink mode it stays
	 * false, so the setup block in write runs again on every row.
	 */
	private boolean initialized = false;
	/**
	 * Holds the error for an unrecognised format until finish, where it is written through the
	 * fallback RSS formatter before end.
	 */
	private ConnectorException2 formatError = null;
	private FeedFormatter formatter = null;
	private Vector collected = null;
	private FeedOperation operation = null;

	public FormatSelector(List param0) {
		sink = param0;
	}

	public void setCollecting(boolean param0) {
		if(param0) collected = new Vector();
	}

	public Vector getCollected() { return collected; }

	public void write(RequestContext param0, DataRow param1) throws ConnectorException2 {
		if(!initialized) {
			if(sink == null) selectFormatter(param0);

			DataRow opObj = param0.getParameters();
			String opName = opObj.getString("_opname");
			// The operation is looked up by the request's _opname parameter in settings.operations
			// and is prepared with the full parameter row.
			if(opName != null) operation = (FeedOperation)param0.settings.operations.get(opName);

			if(operation != null)
				operation.prepare(opObj);

			if(formatter != null) {
				initialized = true;
				formatter.begin(param0);
			}
		}

		DataRow copy = null;
		// With copyItems, the copy becomes the outgoing record, and the original row then has its
		// "*" entry removed.
		if(param0.settings.copyItems) {
			copy = DataRow.copy(param1);
			param1.remove("*");
		}

		//if collected is set, then add to collected.
		if(collected != null) {
			if(copy == null) {
				// Collected rows are DataRow.copy results, taken here when copyItems did not
				// already produce one.
				collected.add(DataRow.copy(param1));
			}
			else
				collected.add(copy);
		}

		// A sink takes precedence over a formatter; when there is neither (for example, no output
		// on the request), the row is kept only if collection is on.
		if(sink != null) {
			sink.add(copy == null ? param1 : copy);
		}
		else if(formatter != null) {
			formatter.write(param0, copy == null ? param1 : copy);
		}
	}

	public void finish(RequestContext param0) throws ConnectorException2 {
		if(!initialized) {
			if(sink == null) selectFormatter(param0);

			if(formatter != null) {
				initialized = true;
				formatter.begin(param0);
			}
		}
		
		if (formatError != null && formatter != null) {
			handleError(param0, formatError);
		}
		
		if(formatter != null) formatter.end(param0);
	}

	private void selectFormatter(RequestContext param0) throws ConnectorException2 {
		// Runs only while no formatter is chosen and the request has an output. Example: format
		// "xlsx" with no matching script sets formatError, falls through to RssFormatter and
		// rewrites settings.format to "rss".
		if(formatter == null && param0.output != null) {
			String format = param0.settings.format;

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

					try {
						// An exception during the script lookup is treated the same as finding no
						// script.
						script = param0.findFormatterScript(format);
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

			// Reached for a null or empty format as well as an unknown one, so a formatter exists
			// past this point and the format setting is changed to match it.
			if(formatter == null) {
				formatter = new RssFormatter();
				param0.settings.format = "rss";
			}

			// Output preparation runs after the format setting is final, so on fallback it sees
			// "rss".
			OutputSetup.prepare(param0);
		}
	}
	
	public void handleError(RequestContext param0, ConnectorException2 ex) throws ConnectorException2 {
		if(!initialized) {
			if(sink == null) selectFormatter(param0);

			if(formatter != null) {
				initialized = true;
				formatter.begin(param0);
			}
		}
		
		if (formatter != null) {
			formatter.writeError(param0, ex);
		} else {
			// Without a formatter (sink mode or no output) the error goes back to the caller
			// instead of being written.
			throw ex;
		}
	}
}

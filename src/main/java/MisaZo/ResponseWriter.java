package MisaZo;

import java.io.IOException;

/**
 * The writer that writes to the output the later goes to the caller of the
 * store/connector.
 * 
 */
class ResponseWriter implements FeedFormatter {

	private boolean written = false;

	// 
	// Does nothing.
	//
	// @param context The context.
	// @param info The info to use.
	//
	public void begin(RequestContext context) throws ConnectorException2 {}
	
	// 
	// Writes the provided bytes to underlying response.
	// 
	// @param context The context to use.
	//
	public void write(RequestContext context, DataRow item) throws ConnectorException2 {
		byte[] content = context.source.response;
		// the body is the source's, not an item's: it is written once
		if (written)
			return;
		written = true;
	    
		try {
			if (context.output != null && content != null) {
				context.output.write(content);
				context.output.flush();	
			}
		}
		catch (IOException e) {
			throw new ConnectorException2("rsb:write_response",
					"The Relay Engine failed to write to the " +
					"response because of the following error. " +
					ErrorCodeException.messageOf(e)); 
		}
	}

	// 
	// Writes the error message.
	// 
	// @param context The context to use.
	// @param ce The exception to write.
	//
	public void writeError(RequestContext context,ConnectorException2 ce) throws ConnectorException2 {
		try {
			if (context.output != null && ce != null) {
				context.output.write(("ERROR:" + ErrorCodeException.messageOf(ce)).getBytes("UTF-8"));
				context.output.flush();	
			}
		}
		catch (IOException e) {
			throw new ConnectorException2("rsb:write_response",
					"The Relay Engine failed to write to the " +
					"response because of the following error. " +
					ErrorCodeException.messageOf(e)); 
		}
	}

	// 
	// Does not do anything.
	// 
	// @param context The context to use.
	//
	public void end(RequestContext context) throws ConnectorException2 {}
}

/*
 * Builds an Atom Publishing Protocol service document in a text buffer and sends it to an output
 * stream piece by piece. begin only sets response headers on the context's "_httpheaders" item.
 * The first call to write, end or writeError emits the header: the XML declaration, the service
 * element with its namespaces and the workspace title, taken from the context's info item. Each
 * write then adds at most one collection, and end closes the workspace and service. Every writing
 * method flushes afterwards, so the buffer only ever holds text not yet sent, and headerWritten
 * keeps the header to a single emission.
 */
package MisaZo;

import java.io.OutputStream;
import java.util.Vector;

public class AtomServiceWriter implements FeedFormatter
{

  /**
   * Used twice in the service element: once for the app prefix and once as the default namespace.
   */
  private static final String APP_NAMESPACE = "http://www.w3.org/2007/app";

  private static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";

  /**
   * HTTP 501 - not implemented.
   */
  private static final int HTTP_NOT_IMPLEMENTED = 501;

  /**
   * Each level adds two spaces, so the levels are 2, 4, 6, 8 and 10 spaces wide.
   */
  private static String INDENT = "  ";

  private static String INDENT_TWO = INDENT + INDENT;

  private static String INDENT_THREE = INDENT_TWO + INDENT;

  private static String INDENT_FOUR = INDENT_THREE + INDENT;

  private static String INDENT_FIVE = INDENT_FOUR + INDENT;

  private boolean headerWritten = false;

  /**
   * flushOutput replaces this with a new empty buffer after each flush.
   */
  protected StringBuffer buffer = new StringBuffer();

  /**
   * When null, flushOutput falls back to the request context's stream. If both are null, the text
   * is dropped, but the buffer is still cleared.
   */
  public OutputStream output = null;

  /**
   * Writing the header here when no row came first means even an empty result yields a complete
   * service element with only its workspace title.
   */
  public void end(RequestContext context) throws ConnectorException2
  {
    if (!headerWritten)
      writeHeader(context);

    // Close the workspace and service elements.

    writeWorkspaceEnd();
    
    // Take our buffered content and write it out.
    flushOutput(context);
  }

  /**
   * Finds the first field name whose part after the first colon equals "title", ignoring case, so
   * "atom:title" and "Title" both match. That field's value becomes one collection. A null row or
   * a row without such a field adds nothing, but the buffer is still flushed.
   */
  public void write(RequestContext context, DataRow info)
      throws ConnectorException2
  {
    // These are the collections
    if (!headerWritten)
      writeHeader(context);

    Vector names;

    boolean foundTitle = false;

    String feedTitle = "";
    String prefix = "";

    // Collections are the feed info.
    if (info != null)
    {
      names = new Vector(info.getNames());

      int i;
      // i lives outside the loop so that after break it still points at the matched name.
      for (i = 0; i < names.size(); i++)
      {
        feedTitle = (String) names.elementAt(i);
        int index = feedTitle.indexOf(':');
        if (index != -1)
        {
          prefix = feedTitle.substring(0, index);
          feedTitle = feedTitle.substring(index + 1);
        }

        if (feedTitle.equalsIgnoreCase("title"))
        {
          foundTitle = true;
          break;
        }
      }

      if (foundTitle)
      {
        // Looks the value up by the full name, prefix included, because feedTitle was stripped of
        // it.
        writeCollection(info.getString((String) names.elementAt(i)));
      }
    }

    flushOutput(context);

  }

  /**
   * Leaves the workspace element open; writeWorkspaceEnd closes it. href goes into xml:base
   * escaped, and a null name becomes "Default".
   */
  protected void writeServiceStart(String name, String href)
  {
    StringBuffer b = buffer;
    b.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
    b.append("<service xml:base=\"");

    // Use a default title when none is given.
    if (name == null)
      name = "Default";

    b.append(XmlUtils.escape(href));
    b.append("\" ");

    b.append("xmlns:atom=\"");
    b.append(ATOM_NAMESPACE);
    b.append("\" ");

    b.append("xmlns:app=\"");
    b.append(APP_NAMESPACE);
    b.append("\" ");

    b.append("xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\" ");

    b.append("xmlns=\"");
    b.append(APP_NAMESPACE);
    b.append("\">\r\n");

    b.append(INDENT + "<workspace>\r\n");
    b.append(INDENT_TWO + "<atom:title>" + XmlUtils.escape(name) + "</atom:title>\r\n");
  }

  /**
   * One string serves as both href and title. For example, "orders" gives a collection with
   * href="orders" and atom:title orders.
   */
  protected void writeCollection(String name)
  {
    StringBuffer b = buffer;
    b.append(INDENT_TWO + "<collection href=\"");
    b.append(XmlUtils.escape(name));
    b.append("\">\r\n");

    b.append(INDENT_THREE + "<atom:title>");
    b.append(XmlUtils.escape(name));
    b.append("</atom:title>\r\n");

    b.append(INDENT_TWO + "</collection>\r\n");
  }

  protected void writeWorkspaceEnd()
  {
    buffer.append(INDENT + "</workspace>\r\n</service>\r\n");
  }

  protected String getContentType()
  {
    return "application/xml;charset=utf-8";
  }

  protected String getDataServiceVersion()
  {
    return "1.0";
  }

  /**
   * Encodes as UTF-8 to match the charset in getContentType. Any failure is rethrown as
   * ConnectorException2 carrying a description of the cause.
   */
  private void flushOutput(RequestContext context) throws ConnectorException2
  {
    try
    {
      OutputStream realOut = output;
      byte[] data = buffer.toString().getBytes("UTF-8");

      // If our output stream is not set on this writer, but it is set on the
      // request context, use it instead.
      if (realOut == null && context.output != null)
        realOut = context.output;

      if (realOut != null)
      {
        realOut.write(data);
        realOut.flush();
      }

      // Clear the entire buffer.
      buffer = new StringBuffer();
    }
    catch (Exception e)
    {
      throw new ConnectorException2("rsb:atom_repsonse",
          "Unable to write an ATOM feed to the response stream."
              + "The write failed because of the following error."
              + ErrorCodeException.describe(e));
    }
  }

  /**
   * rss:title and rss:link are read first, then replaced by odata:title and odata:link when those
   * are present.
   */
  private void writeHeader(RequestContext context) throws ConnectorException2
  {
    headerWritten = true;

    DataRow info = context.getInfoItem();

    String name = info.getString("rss:title");
    String href = info.getString("rss:link");
    if (info != null && info.getString("odata:title") != null)
    {
      name = info.getString("odata:title");
    }
    if (info != null && info.getString("odata:link") != null)
    {
      href = info.getString("odata:link");
      if (href == null)
      {
        href = "";
      }
      // Cuts the link just after ".rsc" (index + 4 keeps those four characters) and adds a slash,
      // e.g. "api.rsc/orders?x=1" becomes "api.rsc/".
      int index = href.indexOf(".rsc");
      if (index > -1)
      {
        href = href.substring(0, index + 4) + "/";
      }

    }
    writeServiceStart(name, href);
    // Sends the header at once, before any collection is appended.
    flushOutput(context);
  }

  /**
   * On a first call, the error text is put into rss:title before writeHeader reads it, so it
   * becomes the workspace title unless odata:title is set. It then appends rsb:ecode and
   * rsb:emessage (the rsb prefix is declared on the service element) and flushes. Closing the
   * document is left to end.
   */
  public void writeError(RequestContext context, ConnectorException2 exception) throws ConnectorException2
  {
    DataRow info = null;
    // The empty-string concatenation turns a null message into the text "null".
    String detailText = "" + exception.getMessage();
    boolean response = false;

    // If we have not written the header, then write it.
    if (!headerWritten)
    {
      UserSession session = SessionManager.current();
      if (session != null && response)
      {
        try
        {
          session.getResponse().sendError(HTTP_NOT_IMPLEMENTED,
              detailText);
        }
        catch (Exception ex)
        {
        }
      }

      // If the context was set, then we'll use that to get our
      // collection info.
      if (context != null && info == null)
        info = context.getInfoItem();
      if (info != null)
      {
        info.set("rss:title", "Error code: " + exception.getMessage());
        info.set("rss:description", "Error : " + exception.getMessage());
      }
      writeHeader(context);
      headerWritten = true;
    }

    buffer.append("" + "<rsb:ecode>"
        + XmlUtils.escape(exception.getCode()) + "</rsb:ecode>");

    buffer.append("" + "<rsb:emessage>"
        + XmlUtils.escape(detailText) + "</rsb:emessage>");

    flushOutput(context);
  }

  /**
   * Does nothing when the context has no "_httpheaders" item. The version is sent with a trailing
   * semicolon, e.g. "1.0;".
   */
  public void begin(RequestContext context) throws ConnectorException2
  {
    if (context.getItem("_httpheaders") != null)
    {
      context.getItem("_httpheaders").set("Content-Type",
          this.getContentType());
      context
          .getItem("_httpheaders").set("DataServiceVersion",
              this.getDataServiceVersion() + ";");
    }
  }
}

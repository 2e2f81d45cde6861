/*
 * Streams result rows as a JSON document of the form {"items":[...]}, wrapped in parentheses when
 * the addparen option is set. begin writes the opening and the download header. write adds one
 * object per row, writeError adds one object with rsb:ecode and rsb:emessage, and end closes the
 * array. Every call flushes the buffer as UTF-8 to the context output and empties it. The shared
 * separator puts ",\n" before every object after the first.
 */
package MisaZo;

import java.util.Vector;

public class JsonResultWriter implements FeedFormatter
{
    public static final String JSON_CONTENT_TYPE = "application/json;charset=utf-8";
    /**
     * Set once in begin from the ex_non_rss option. When true, columns whose type is "rss" are
     * left out of every row.
     */
    private boolean excludeRss = false;
    private String separator = "";
    protected StringBuffer buffer = new StringBuffer();


    /**
     * Writes the row's name/value pairs with no surrounding braces. Names with no column from
     * OptionHelper.findColumn are skipped, and so are "rss" columns when excludeRss is set.
     */
    private void writeColumns(DataRow row)
    {
        Vector names = new Vector(row.getNames());
        boolean first = true;

        if (names.size() > 0)
        {
        }

        for (int i = 0; i < names.size(); i++)
        {
            String name = (String)names.elementAt(i);
            ColumnInfo column = OptionHelper.findColumn(name);

            if ((column != null) && ((column.typeName == null) || (!column.typeName.equals("rss") || !excludeRss)))
            {
                if (!first)
                {
                    buffer.append(",");
                }

                first = false;
                buffer.append("\"" + escapeJson(name) + "\":");
                Vector values = new Vector(row.getValues(name));

                // Exactly one value becomes a JSON string. Zero values give "[]" and two or more
                // give an array of strings.
                if (values.size() == 1)
                {
                    buffer.append("\"" + escapeJson((String)values.elementAt(0)) + "\"");
                }
                else
                {
                    buffer.append("[");

                    for (int j = 0; j < values.size(); j++)
                    {
                        if (j != 0)
                        {
                            buffer.append(",");
                        }

                        buffer.append("\"" + escapeJson((String)values.elementAt(j)) + "\"");
                    }

                    buffer.append("]");
                }
            }
        }
    }

    /**
     * Each row is flushed as soon as it is built, so output is streamed rather than held until
     * end.
     */
    public void write(RequestContext ctx, DataRow rowData) throws ConnectorException2
    {
        buffer.append(separator + "{");
        writeColumns(rowData);
        buffer.append("}");
        // Set after the first object, so a row or error written later is preceded by ",\n".
        separator = ",\n";
        flushResponse(ctx);
    }

    public void end(RequestContext ctx) throws ConnectorException2
    {
        if (OptionHelper.isSet("addparen", ctx.options))
        {
            buffer.append("]})");
        }
        else
        {
            buffer.append("]}");
        }

        flushResponse(ctx);
    }

    /**
     * When the context has no output stream, the bytes are dropped but the buffer is still
     * cleared. Any write failure becomes a ConnectorException2.
     */
    protected void flushResponse(RequestContext ctx) throws ConnectorException2
    {
        try
        {
            byte[] data = buffer.toString().getBytes("UTF-8");

            if (ctx.output != null)
            {
                ctx.output.write(data);
                ctx.output.flush();
            }

            buffer.setLength(0);
        }
        catch (Exception ex)
        {
            throw new ConnectorException2("rsb:json_repsonse", "Unable to write JSON to the response." + "The write failed because of the following error." + ErrorCodeException.describe(ex));
        }
    }

    public void writeError(RequestContext ctx, ConnectorException2 exception) throws ConnectorException2
    {
        buffer.append(separator + "{");
        buffer.append("\"" + escapeJson("rsb:ecode") + "\":\"" + escapeJson(exception.getCode()) + "\",");
        buffer.append("\"" + escapeJson("rsb:emessage") + "\":\"" + escapeJson(exception.getMessage()) + "\"");
        buffer.append("}");
        separator = ",\n";
        flushResponse(ctx);
    }

    protected static String escapeJson(String input)
    {
        StringBuilder output = new StringBuilder();

        if (input != null && input.length() > 0)
        {
            for (int i = 0; i < input.length(); i++)
            {
                char c = input.charAt(i);

                if (c == '"')
                {
                    output.append("\\\"");
                }
                else if (c == '\n')
                {
                    output.append("\\n");
                }
                else if (c == '\r')
                {
                    output.append("\\r");
                }
                else if (c == '\t')
                {
                    output.append("\\t");
                }
                else if (c == '\b')
                {
                    output.append("\\b");
                }
                else if (c == '\f')
                {
                    output.append("\\f");
                }
                else if (c == '/')
                {
                    output.append("\\/");
                }
                else if (c == '\\')
                {
                    output.append("\\\\");
                }
                else if (c < 0x20)
                {
                    output.append(String.format("\\u%04x", (int) c));
                }
                else
                {
                    output.append(c);
                }
            }

            return output.toString();
        }
        else
        {
            return output.toString();
        }
    }

    /**
     * Must run before write, writeError or end, since it opens the object and array that end
     * closes.
     */
    public void begin(RequestContext ctx) throws ConnectorException2
    {
        if (OptionHelper.isSet("ex_non_rss", ctx.options))
        {
            excludeRss = true;
        }

        // The download name defaults to "rssbus.json" and becomes the feed title plus ".json" when
        // rss:title is present.
        String filename = "rssbus.json";
        String title = ctx.getInfoItem().getString("rss:title");

        if (title != null)
        {
            filename = title + ".json";
        }

        // The Content-Disposition header is set only when the context has an _httpheaders item.
        if (ctx.getItem("_httpheaders") != null)
        {
            ctx.getItem("_httpheaders").set("Content-Disposition", "attachment; filename=" + filename);
        }

        if (OptionHelper.isSet("addparen", ctx.options))
        {
            buffer.append("({\"items\":[");
        }
        else
        {
            buffer.append("{\"items\":[");
        }
    }
}

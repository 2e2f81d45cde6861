package MisaZo;

import java.util.Vector;

public class JsonResultWriter implements ResultWriter
{
    public static final String JSON_CONTENT_TYPE = "application/json;charset=utf-8";
    private boolean excludeRss = false;
    private String separator = "";
    protected StringBuffer buffer = new StringBuffer();


    private void writeColumns(ResultRow row)
    {
        Vector query = row.getColumnNames(null, false);
        boolean first = true;

        if (query.size() > 0)
        {
        }

        for (int i = 0; i < query.size(); i++)
        {
            String name = (String)query.elementAt(i);
            ColumnInfo column = OptionHelper.findColumn(name);

            if ((column != null) && ((column.typeName == null) || (!column.typeName.equals("rss") || !excludeRss)))
            {
                if (!first)
                {
                    buffer.append(",");
                }

                first = false;
                buffer.append("\"" + escapeJson(name) + "\":");
                Vector values = row.getValues(name, true);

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

    public void writeRow(RequestContext ctx, ResultRow rowData) throws FunctionException
    {
        buffer.append(separator + "{");
        writeColumns(rowData);
        buffer.append("}");
        separator = ",\n";
        flushResponse(ctx);
    }

    public void writeFooter(RequestContext ctx) throws FunctionException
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

    protected void flushResponse(RequestContext ctx) throws FunctionException
    {
        try
        {
            byte[] privoutput = ByteUtils.toBytes(buffer.toString());

            if (ctx.output != null)
            {
                ctx.output.write(privoutput);
                ctx.output.flush();
            }

            buffer.setLength(0);
        }
        catch (Exception ex)
        {
            throw new FunctionException("rsb:json_repsonse", "Unable to write JSON to the response." + "The write failed because of the following error." + ConnectorException.describe(ex));
        }
    }

    public void writeError(RequestContext ctx, FunctionException exception) throws FunctionException
    {
        buffer.append(separator + "{");
        buffer.append("\"" + escapeJson("rsb:ecode") + "\":\"" + escapeJson(exception.getCode()) + "\",");
        buffer.append("\"" + escapeJson("rsb:emessage") + "\":\"" + escapeJson(exception.getMessage()) + "\"");
        buffer.append("}");
        flushResponse(ctx);
    }

    protected String escapeJson(String input)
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

    public void writeHeader(RequestContext ctx) throws FunctionException
    {
        if (OptionHelper.isSet("ex_non_rss", ctx.options))
        {
            excludeRss = true;
        }

        String filename = "rssbus.json";
        String safeFilename = ctx.getSettings().getValue("rss:title");

        if (safeFilename != null)
        {
            filename = safeFilename + ".json";
        }

        if (ctx.getSetting("_httpheaders") != null)
        {
            ctx.getSetting("_httpheaders").setHeader("Content-Disposition", "attachment; filename=" + filename);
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

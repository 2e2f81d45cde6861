package MisaZo;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonPathFunction extends BaseFunction implements Formatter {
    
	/**
	 * Shared monitor for the cache fill below, so only one thread at a time converts an uncached
	 * path.
	 */
	private static final String LOCK = "";
    /**
     * Static map from each raw jsonpath argument to its converted path, shared by all instances
     * and filled on first use.
     */
    private static Hashtable<String,String> cache = new Hashtable<String,String>();
    
	public String getDescription()
	{
		return "<rsb:info title='JSON_EXTRACT(json, jsonpath)' desc='Selects any value in a JSON array or object. The path to the array is specified in the jsonpath argument.  Return value is numeric or null.'>"
				+"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
				+"<input "
				+"name='json' "
				+"desc='The JSON document to extract.' required='true'/>"
				+"<input "
				+"name='jsonpath' "
				+"desc='The XPath used to select the nodes. The JSONPath must be a string constant."
						+" The values of the nodes selected will be returned in a token-separated list.'"
						+" required='true'/>"
				+"<output desc='Selects any value in a JSON array or object. Return value is numeric or null.' "
				+"xsi:type='string'/>"
				+"</rsb:info>";
	}
    
    @Override
    public String evaluate(String[] args)
    throws ConnectorException2
    {
    	// Fewer than two arguments is an error; any arguments past the second are ignored.
    	if ((args.length < 2)) {
    		throw ErrorFactory.create("JSON_EXTRACT", "You must set at least two parameters.", new Object[0]);
    	}
    	
    	
    	// A null document gives null before the path is read or cached.
    	if (args[0] == null) {
    		return null;
    	}
    	String json = args[0];
    	String path = args[1];
    	boolean relative = false;
    	if (!path.startsWith("/")) {
    		relative = true;
    	}
    	
        // Convert the JSONPath into the "/json/..." form used by the query, cached per path.
    	if (!cache.containsKey(path)) {
    		synchronized(LOCK) {
	    		// Checked again under the lock, since another thread may have stored this path
	    		// after the unlocked check.
	    		if (!cache.containsKey(path)) {
	    			String key = path;
	    			String out = key;
	    			// A leading "$" or "x" is dropped but its dot is kept, so "$.a" and "x.a" both
	    			// become ".a".
	    			if (out.startsWith("$")) {
	    				out = path.substring(1);
	    			} else if (out.startsWith("x.")) {
	    				out = path.substring(1);
	    			}
	    			// Handles a root index such as "$.[2]", which would otherwise become "/[2]"
	    			// with an empty step before it.
	    			if (out.startsWith(".[")) {
	    				out = out.substring(1);
	    			}
	    			
	    			// JSONPath's [n] counts from 0, the reader's from 1
	    			Matcher m = Pattern.compile("\\[(\\d+)\\]").matcher(out.replace('.','/').replace("[","/["));
	    			StringBuffer sb = new StringBuffer();
	    			while (m.find())
	    				m.appendReplacement(sb, "[" + (Integer.parseInt(m.group(1)) + 1) + "]");
	    			// Trace for "$.items[0].name": ".items[0].name", then "/items/[0]/name", then
	    			// "/items/[1]/name", and as a relative path "/json/items/[1]/name".
	    			out = m.appendTail(sb).toString();
	    			if (relative)
	    				out = "/json" + out;
	    			cache.put(key, out);
	    		}
    		}
    	}
        
    	path = cache.get(path);
    	
    	JsonReader q = new JsonReader(null, new Object());
    	q.setValidate(true);
    	// The document must be parsed before select can run on it.
    	q.parse(json);
    	
    	JsonNode node = q.select(path);
    	
        if (node == null) {
        	return null;
        } else if (node.size() > 0) {
        	q.selectPath(path);
        	return q.getText();
        }
    	
        String value = node.asText();
        // A quoted string value loses its surrounding quotes before it is unescaped.
        if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
        	return ConnectorUtils.unescape(value.substring(1,value.length()-1));
        }
        return ConnectorUtils.unescape(value);
    }
}

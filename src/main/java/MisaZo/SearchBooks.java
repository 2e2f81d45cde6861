/*
 * Describes and runs a book search against Amazon's catalogue. describe returns an XML descriptor
 * listing the accepted inputs and the produced outputs, much of it built from shared constant
 * fragments. execute reads the sort option from the supplied configuration and turns it into a
 * sort key. It then registers how input names map to request parameter names and applies the
 * configuration. Finally it fixes the page size and search parameters on the context and processes
 * the resulting records.
 */
package MisaZo;

public class SearchBooks extends ProviderBase implements Connector
{
	private int pageIndex = 0;
	private int pageSize = 0;
	private String sortOrder = "";
	private String searchTerms = "";
	
	public String describe()
	{
		// Builds the descriptor as one string, so the order of the appended fragments is the order
		// in which inputs and outputs are listed.
		StringBuilder desc = new StringBuilder();
		desc.append("<rsb:info desc='Searches Amazon for books based on title, publisher, author or keywords.'>");
		desc.append(DescriptorConstants.SERVICE_INPUTS);
		desc.append("<input name='keywords' desc='Space separated list of keywords to search for.' />");
		desc.append("<input name='title' desc='The title to search for.' />");
		desc.append("<input name='publisher' desc='The publisher to search for.' />");
		desc.append("<input name='author' desc='The author to search for.' />");
		desc.append("<input name=minprice desc='The minimum price for results, must be specified in pennies (i.e. 100 for $1).' />");
		desc.append("<input name=maxprice desc='The maximum price for results, must be specified in pennies (i.e. 100 for $1).' />");
		desc.append("<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token id for Google web application.'/>");
		desc.append(DescriptorConstants.LOCALE_INPUTS);
		desc.append(DescriptorConstants.PAGING_INPUTS);
		desc.append(DescriptorConstants.ASSOCIATE_INPUTS);
		desc.append(DescriptorConstants.RESPONSE_INPUTS);
		desc.append("<input name='cond' desc='Condition of the book. Valid choices are All|New|Used.' default='All'/>");
		desc.append("<input name='sort' desc='Sort by one of price, -price, sales, rating, relevance, title, -title, or date.' default='price'/>");
		desc.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
		desc.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
		desc.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
		desc.append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>");
		// The common outputs come first, followed by the book-specific fields.
		desc.append(COMMON_OUTPUTS);
		
		desc.append("<output name='author'       desc='Author of the book.'/>");
		desc.append("<output name='deweydecimal' desc='Dewey decimal number of the book.'/>");
		desc.append("<output name='edition'      desc='The book&apos;s edition.'/>");
		desc.append("<output name='isbn'         desc='ISBN number of the book.'/>");
		desc.append("<output name='publisher'    desc='Publisher of the book.'/>");
		desc.append("<output name='pubdate'      desc='Publication date of the book.'/>");
		desc.append("<output name='readinglevel' desc='Describes the reading difficulty of the book.'/>");
		desc.append("</rsb:info>");

		return desc.toString();	
	}

	public void execute(ConfigStore config) throws ConnectorException2
	{
		wildcard = "amz";
		// Stored before anything else because the sort lookup below reads through this field.
		configuration = config;

		// Lower-cased so the option is case-insensitive; for example, "Price" matches price. A
		// leading '-' is stripped only when something follows it, so a lone "-" falls through to
		// the invalid-option error.
		String sort = configuration.getValue("sort").toLowerCase();
		boolean inverted = false;
		if ( sort.length() > 1 && sort.substring(0, 1).equals("-"))
		{
			sort = sort.substring(1);
			inverted = true;
		}

		// An empty option sorts by title. Any name not listed here raises an exception before
		// processRecords is reached.
		if ( sort.equals("") )
			sort = "titlerank";
		else if ( sort.equals("price") )
			sort = "pricerank";
		else if ( sort.equals("sales") )
			sort = "salesrank";
		else if ( sort.equals("rating") )
			sort = "reviewrank";
		else if ( sort.equals("title") )
			sort = "titlerank";
		else if ( sort.equals("date") )
			sort = "daterank";
		else if ( sort.equals("relevance") )
			sort = "relevancerank";
		else
			throw ExceptionFactory.create("SearchBooksException", "Invalid sort option");
		
		// Only price and title can be reversed, and their reversed keys differ in form: "-price"
		// becomes "inverse-pricerank" while "-title" becomes "-titlerank". Any other reversal,
		// such as "-sales", is rejected.
		if ( inverted )
		{
			if ( sort.equals("pricerank") )
				sort = "inverse-pricerank";
			else if ( sort.equals("titlerank") )
				sort = "-titlerank";
			else
				throw ExceptionFactory.create("SearchBooksException", "Sort option cannot be inverted");
		}
		
		// Maps each input name to its request parameter name; for example, the minprice input maps
		// to MinimumPrice. These entries, the table path and the search mode are all set before
		// applyConfiguration runs.
		optionNames.put("title", "Title");
		optionNames.put("author", "Author");
		optionNames.put("publisher", "Publisher");
		optionNames.put("minprice", "MinimumPrice");
		optionNames.put("maxprice", "MaximumPrice");
		optionNames.put("keywords", "Keywords");
		optionNames.put("associatesid", "AssociateTag");
		optionNames.put("page", "ItemPage");
		optionNames.put("cond", "Condition");
		tableName = "/ItemSearchResponse/Items/Item";
		searchMode = ITEM_SEARCH;

		applyConfiguration();
		// The page size and the fixed SearchIndex, ResponseGroup and Sort parameters are set after
		// applyConfiguration and just before processRecords. As a result, the search always
		// targets books with the sort key chosen above.
		context.setPageSize(10);
		context.setQueryParameter("SearchIndex", "Books");
		context.setQueryParameter("ResponseGroup", "Large");
		context.setQueryParameter("Sort", sort);

		processRecords();
	}
}

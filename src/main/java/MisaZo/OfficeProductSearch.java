/*
 * Runs a paged item search for office products and describes its inputs and outputs. execute first
 * turns the sort input into a query order, throwing before any search setup on an unknown or
 * non-invertible value. It then fills the option-name map, result table path and search mode,
 * calls applyConfiguration, sets fixed query parameters on context and finally calls
 * processRecords. describe returns a constant XML block built from literal tags and shared
 * SearchComponent fragments.
 */
package MisaZo;

/**
 * Component that searches Amazon for office products based on keywords.
 */
public class OfficeProductSearch extends SearchComponent implements Connector {
    private int page = 0;
    private int pageSize = 0;
    private int totalPages = 0;
    private String defaultSort = "";
    private String defaultSearchIndex = "";

    /**
     * Reads the sort option and sets up the item search request.
     */
    public void execute(final ConfigStore store) throws ConnectorException2 {
        // The store is kept on the component before any sort checks, so it is assigned even when
        // execute later throws.
        this.configuration = store;
        this.wildcard = "amz";
        {
            // Lower-casing makes matching case-insensitive, so "Price" and "PRICE" both select the
            // price order.
            String sort = store.get("sort").toLowerCase();
            String invert = "";
            String order = "";
            // A leading minus is stripped only when more text follows: "-price" gives invert "-"
            // and sort "price", while "-" alone is left as is and later fails as an invalid
            // option.
            if (sort.length() > 1 && sort.substring(0, 1).equals("-")) {
                invert = "-";
                sort = sort.substring(1);
            }
            // An empty sort selects titlerank, the same order as "title", which matches the
            // default of title listed by describe; any other unlisted word throws before any
            // search state is set.
            if (sort.equals(""))
                order = "titlerank";
            else if (sort.equals("price"))
                order = "price";
            else if (sort.equals("sales"))
                order = "salesrank";
            else if (sort.equals("rating"))
                order = "reviewrank";
            else if (sort.equals("title"))
                order = "titlerank";
            else
                throw ExceptionFactory.create("SearchOfficeProductsException", "Invalid sort option", new Object[0]);

            // only the price order can be inverted
            if (invert.equals("-")) {
                // For example "-price" ends as "-price", whereas "-sales" first maps to salesrank
                // and then throws here.
                if (order.equals("price"))
                    order = "-price";
                else
                    throw ExceptionFactory.create("SearchOfficeProductsException", "Sort option cannot be inverted", new Object[0]);
            }
            // Maps each lowercase input name to the parameter name paired with it, such as
            // minprice to MinimumPrice; these entries, the table path and the search mode are all
            // set before applyConfiguration runs.
            optionNames.put("keywords", "Keywords");
            optionNames.put("minprice", "MinimumPrice");
            optionNames.put("maxprice", "MaximumPrice");
            optionNames.put("associatesid", "AssociateTag");
            optionNames.put("page", "ItemPage");
            tableName = "/ItemSearchResponse/Items/Item";
            searchMode = ITEM_SEARCH;
            applyConfiguration();
            // The page size, search index, response group and sort are set on context only after
            // applyConfiguration has run, and the order computed above is passed as the Sort
            // value.
            context.setPageSize(10);
            context.setQueryParameter("SearchIndex", "OfficeProducts");
            context.setQueryParameter("ResponseGroup", "Large");
            context.setQueryParameter("Sort", order);
            {
                // processRecords runs last, once every option and query parameter above is in
                // place.
                processRecords();
            }

        }

    }

    /**
     * Returns the XML description of this component.
     */
    public String describe() {
        // Builds the description by appending literal input and output tags between the shared
        // SearchComponent fragments, so the result is the same on every call; the sort input lists
        // price, -price, sales, rating and title, which are the values execute accepts besides an
        // empty string.
        return new StringBuilder()
            .append("<rsb:info desc='Searches Amazon for office products based on keywords.'>")
            .append(SearchComponent.INFO_ATTRIBUTES)
            .append("<input name='keywords' desc='Space separated list of keywords to search for.' />")
            .append("<input name=minprice desc='The minimum price for results, must be specified in pennies (i.e. 100 for $1).' />").append(
                "<input name=maxprice desc='The maximum price for results, must be specified in pennies (i.e. 100 for $1).' />").append(
                "<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/>").append(
                "<input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/>").append(
                "<input name=authtoken           desc='The access token id for Google web application.'/>").append(SearchComponent.PAGING_INPUTS)
            .append(SearchComponent.FILTER_INPUTS).append(SearchComponent.REGION_INPUTS).append(SearchComponent.ACCOUNT_INPUTS)
            .append("<input name='sort' desc='Sort by one of price, -price, sales, rating, or title.' default='title'/>").append(
                "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />")
            .append(
                "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />").append(
                "<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />").append(
                "<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />").append(
                "<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />").append(
                "<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />").append(
                "<input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />").append(
                "<input name='proxy_authtoken'   desc='The proxy authentication token.' />").append(
                "<input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>").append(
                "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />").append(
                "<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />").append(
                "<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />").append(
                "<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />").append(
                "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>")
            .append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>")
            .append(SearchComponent.COMMON_OUTPUTS)
            .append("<output name='color'            desc='Color of the item.'/>")
            .append("<output name='disclaimer'       desc='Legal disclaimer.'/>")
            .append("<output name='ismemorabilia'    desc='Specifies whether the item is considered memorabilia.'/>")
            .append("<output name='label'            desc='Item label.'/>")
            .append("<output name='manufacturer'     desc='Manufacturer.'/>")
            .append("<output name='model'            desc='Item model.'/>")
            .append("<output name='numitems'         desc='Number of items included.'/>")
            .append("<output name='publisher'        desc='Publisher of the item.'/>")
            .append("<output name='releasedate'      desc='Date the item was released.'/>").append(
                "<output name='studio'           desc='The name of the studio, such as Warner Brothers, that produced a digital item.'/></rsb:info>").toString();
    }

}

/*
 * Runs an Amazon product search limited to the Electronics search index. The caller's sort option
 * is first turned into the service's sort name. Then input names are paired with request parameter
 * names and fixed query parameters are set. Record processing is left to processRecords in the
 * base class. describe returns the XML descriptor of the accepted inputs and produced outputs and
 * uses no instance state.
 */
package MisaZo;

public class AmazonElectronicsSearch extends ProviderBase implements Connector
{
    private int currentPage = 0;
    private int totalPages = 0;
    private String lastKeyword = "";
    private String lastBrand = "";

    /**
     * The sort option is checked before optionNames or the context are changed, so an invalid or
     * non-invertible option throws with no request state set up.
     */
    public void execute(ConfigStore config) throws ConnectorException2
    {
        this.configuration = config;
        wildcard = "amz";
        // The value is lower-cased, so "Price", "PRICE" and "price" all take the same branch
        // below.
        String paramSort = config.getValue("sort").toLowerCase();
        String sortDirection = "";
        String sortName = "";

        // A leading minus counts as a direction only when something follows it. A lone "-" has
        // length 1, keeps its minus, matches no known option and reaches the invalid-option throw.
        if (paramSort.length() > 1 && paramSort.substring(0, 1).equals("-"))
        {
            sortDirection = "-";
            paramSort = paramSort.substring(1);
        }

        // An empty option gives the same "titlerank" ordering as an explicit "title". The other
        // names are renamed, for example "sales" becomes "salesrank" and "rating" becomes
        // "reviewrank".
        if (paramSort.equals(""))
        {
            sortName = "titlerank";
        }
        else if (paramSort.equals("price"))
        {
            sortName = "price";
        }
        else if (paramSort.equals("sales"))
        {
            sortName = "salesrank";
        }
        else if (paramSort.equals("rating"))
        {
            sortName = "reviewrank";
        }
        else
        {
            // In this branch only "title" is accepted, so any other word, including an unknown one
            // that followed a minus, fails here.
            if (!paramSort.equals("title"))
            {
                throw ExceptionFactory.create("SearchElectronicsException", "Invalid sort option", new Object[0]);
            }

            sortName = "titlerank";
        }

        // Only price can be reversed. "-price" becomes "-price", while "-sales" first maps to
        // "salesrank" and then throws here.
        if (sortDirection.equals("-"))
        {
            if (!sortName.equals("price"))
            {
                throw ExceptionFactory.create("SearchElectronicsException", "Sort option cannot be inverted", new Object[0]);
            }

            sortName = "-price";
        }

        // Each lower-case input name is paired with the request parameter name used for it. These
        // pairs are all in place before applyConfiguration is called below.
        optionNames.put("brand", "Brand");
        optionNames.put("title", "Title");
        optionNames.put("minprice", "MinimumPrice");
        optionNames.put("maxprice", "MaximumPrice");
        optionNames.put("keywords", "Keywords");
        optionNames.put("associatesid", "AssociateTag");
        optionNames.put("page", "ItemPage");
        // Path of each item element in the search response, used as the record table for
        // processRecords.
        tableName = "/ItemSearchResponse/Items/Item";
        searchMode = ITEM_SEARCH;
        applyConfiguration();
        // These are set after applyConfiguration, so the page size of 10, the Electronics index
        // and the response group are the values in place when processRecords runs.
        context.setPageSize(10);
        context.setQueryParameter("SearchIndex", "Electronics");
        context.setQueryParameter("ResponseGroup", "Large");
        // The name computed above, for example "-price" for an input of "-Price", or "titlerank"
        // when no sort was given.
        context.setQueryParameter("Sort", sortName);
        processRecords();
    }

    /**
     * Builds the descriptor in one chain. Its parts are the inputs (keywords, brand, title, price
     * limits in pennies, credentials, sort, timeout, proxy and firewall settings), the shared
     * blocks from DescriptorConstants, and the item-specific outputs.
     */
    public String describe()
    {
        StringBuilder result = new StringBuilder();
        result.append("<rsb:info desc='Searches Amazon for electronic goods based on keywords, title or brand.'>").append(DescriptorConstants.SERVICE_INPUTS).append("<input name=keywords desc='Space separated list of keywords.' />").append("<input name=brand desc='The brand to search for.' />").append("<input name=title desc='The title to search for.' />").append("<input name=minprice desc='The minimum price for results, must be specified in pennies (i.e. 100 for $1).' />").append("<input name=maxprice desc='The maximum price for results, must be specified in pennies (i.e. 100 for $1).' />").append("<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token id for Google web application.'/>").append(DescriptorConstants.ACCOUNT_INPUTS).append(DescriptorConstants.PAGING_INPUTS).append(DescriptorConstants.REQUEST_INPUTS).append(DescriptorConstants.CONNECTION_INPUTS).append("<input name='sort' desc='Sort by one of price, -price, sales, rating, or title.' default='title'/>").append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />").append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>").append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>").append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>").append(DescriptorConstants.COMMON_OUTPUTS).append("<output name='busspeed'         desc='The bus speed of the motherboard.'/>").append("<output name='ismemorabilia'    desc='Specifies whether the item is considered memorabilia.'/>").append("<output name='label'            desc='Item label.'/>").append("<output name='manufacturer'     desc='Manufacturer.'/>").append("<output name='memorysize'       desc='The size of the item&apos;s RAM.'/>").append("<output name='memorysizemax'    desc='The maximum RAM size an item can be expanded to. '/>").append("<output name='memorytype'       desc='The type of RAM memory used.'/>").append("<output name='model'            desc='Item model.'/>").append("<output name='publisher'        desc='Publisher of the item.'/>").append("<output name='studio'           desc='The name of the studio, such as Warner Brothers, that produced a digital item.'/>").append("</rsb:info>");
        return result.toString();
    }
}

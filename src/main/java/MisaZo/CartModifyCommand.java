/*
 * Changes item quantities in an existing remote cart. describe publishes the accepted inputs and
 * the outputs produced. execute fills the inherited optionNames and resultMappings tables, applies
 * the configuration and runs processRecords against the response path set in tableName. Service
 * errors surface two ways: a value named error is rejected in setConfig, and if no batch was
 * produced the response's error rows are checked directly. syncCart keeps cart-level values
 * consistent by capturing them on its first call and copying them back on later ones.
 */
package MisaZo;

import java.util.Hashtable;
import java.util.Vector;

public class CartModifyCommand extends ProviderBase implements Connector {

    /**
     * Cart-level values cached by syncCart; itemId holds the cart id, and while it stays empty
     * nothing counts as captured yet.
     */
    String itemId = "";
    String hmac = "";
    String total = "";
    String purchaseUrl = "";
    
    public CartModifyCommand() {    
        
    }

    /**
     * Returns the descriptor markup; the required inputs id, hmac, itemid# and itemquantity# are
     * the ones execute maps onto request parameters, with # standing for the item index.
     */
    public String describe() {

        return "<rsb:info desc='Modify item(s) in an existing cart.  Requires at least one item to put in the new cart.'>"+
                DescriptorConstants.HEADER_INPUTS +
                "<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/>" +
                "<input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/>" +
                "<input name=authtoken           desc='The access token id for Google web application.'/>" +
                DescriptorConstants.ACCOUNT_INPUTS +
                
                DescriptorConstants.REQUEST_INPUTS +
                "<input name=id desc='The id of the cart to add to.' required='true' default=''/>" +
                "<input name=hmac desc='The HMAC of the cart to add to.' required='true' default=''/>" +
                "<input name=itemid# desc='An item ID to modify. This is returned by the amazonCartCreate and amazonCartAdd operations.' required='true' default=''/>" +
                "<input name=itemquantity# desc='The quantity of the item to add to the cart.' required='true' default='1'/>" +
                "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +
                "<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />" +
                "<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" +
                "<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />" +
                "<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />" +
                "<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />" +
                "<input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />" +
                "<input name='proxy_authtoken'   desc='The proxy authentication token.' />" +
                "<input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>" +
                "<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />" +
                "<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />" +
                "<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />" +
                "<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />" +
                "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>" +
                "<input name=internalconfig#     desc='Sets a configuration setting on component.'/>" +
                "<output name='itemasin' desc='Amazon identifier.'/>" +
                "<output name='itemid' desc='Cart item identifier.'/>" +
                "<output name='itemquantity' desc='Quantity of this item in the cart.'/>" +
                "<output name='itemtitle' desc='Title of the item in the cart.'/>" +
                "<output name='itemprice' desc='Formatted price of the item in the cart.'/>" +
                "<output name='cartid' desc='Amazon cart identifier.'/>" +
                "<output name='carthmac' desc='Amazon cart HMAC identifier.'/>" +
                "<output name='purchaseurl' desc='The purchase URL, which the customer must use to checkout.' />" +
                "<output name='carttotal' desc='The subtotal of the cart, formatted.'/>" +
                "<output name='error' desc='The error the service reported for the request, if any.'/>" +
                "</rsb:info>";
    }

    

    public void execute(ConfigStore config) throws ConnectorException2 {
        this.configuration = config;
        wildcard = "amz";

        // Maps input names to request parameter names.
        optionNames.put("associatesid", "AssociateTag");
        optionNames.put("id", "CartId");
        optionNames.put("hmac", "HMAC");

        for (int i = 1; i <= config.getCount("itemid"); i++) {
            // For two items, itemid#1 and itemid#2 become Item.1.CartItemId and Item.2.CartItemId;
            // the loop runs only up to the itemid count, so an itemquantity# without a matching
            // itemid# is not mapped.
            optionNames.put("itemid#" + i, "Item." + i + ".CartItemId");
            optionNames.put("itemquantity#" + i, "Item." + i + ".Quantity");
        }

        // Response path for records; mapping keys below such as CartItems_CartItem_ASIN name
        // fields relative to it.
        tableName = "/CartModifyResponse/Cart";

        // Per-item fields map to names ending in #, so each cart item gets its own indexed output.
        resultMappings.put("CartItems_CartItem_ASIN", "itemasin#");
        resultMappings.put("CartItems_CartItem_CartItemId", "itemid#");
        resultMappings.put("CartItems_CartItem_Quantity", "itemquantity#");
        resultMappings.put("CartItems_CartItem_Title", "itemtitle#");
        resultMappings.put("CartItems_CartItem_SellerId", "sellerid#");
        resultMappings.put("CartItems_CartItem_SellerNickname", "sellername#");
        resultMappings.put("CartItems_CartItem_ProductGroup", "productgroup#");
        resultMappings.put("CartItems_CartItem_Price_FormattedPrice", "itemprice#");
        resultMappings.put("CartItems_CartItem_ItemTotal_FormattedPrice", "itemtotal#");
        
        // Cart-wide fields map to plain names; these are the four values syncCart caches and
        // copies.
        resultMappings.put("CartId", "cartid");
        resultMappings.put("HMAC", "carthmac");
        resultMappings.put("PurchaseURL", "purchaseurl");
        resultMappings.put("SubTotal_FormattedPrice", "carttotal");
        
        // Routes the service's error message to the name error, the name setConfig rejects with an
        // exception.
        resultMappings.put("Request_Errors_Error_Message", "error");

        // Runs only after both mapping tables are filled.
        applyConfiguration();

        context.setMode(5);

        processRecords();

        // With no batches produced, the error rows are queried from the response directly and the
        // first message is thrown; if none are found, execute returns normally.
        if (batchCount == 0) {
            Vector errors = new RecordFetcher(config, context).selectRows("/CartModifyResponse//Cart/Request/Errors/Error");
            
            if (errors.size() > 0) {
                // Only the first error's Message is reported; any later errors are dropped.
                throw new ServiceErrorException((String) ((Hashtable) errors.elementAt(0)).get("Message"));
            }
        }
    }

    @Override
    protected void setConfig(String param, String value) throws ConnectorException2 {

        // Any value assigned to error aborts the command with that text as the message, before the
        // base class sees it.
        if (param.equals("error")) {
            throw new ServiceErrorException(value);
        }

        super.setConfig(param, value);
        
    }

    /**
     * Relies on the itemId field starting empty: the first call reads the four cart outputs into
     * the fields, later calls write those same values back into the output, and every call ends by
     * pushing an item with empty arguments.
     */
    protected void syncCart() throws ConnectorException2 {

        // If the first captured cartid is empty, itemId stays empty and the next call captures
        // again.
        if (itemId.equals("")) {
            itemId = configuration.getOutput().get("cartid");
            hmac = configuration.getOutput().get("carthmac");
            total = configuration.getOutput().get("carttotal");
            purchaseUrl = configuration.getOutput().get("purchaseurl");
        } else {
            configuration.setOutput("cartid", itemId);
            configuration.setOutput("carthmac", hmac);
            configuration.setOutput("carttotal", total);
            configuration.setOutput("purchaseurl", purchaseUrl);
        }

        configuration.pushItem("", "");
    }
}

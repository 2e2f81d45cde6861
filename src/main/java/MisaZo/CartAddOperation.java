/*
 * Adds items to an existing remote shopping cart. It maps the caller's inputs to request
 * parameters, runs the request through the inherited record pipeline, and maps fields of the
 * /CartAddResponse/Cart result back to outputs. describe returns the text listing accepted inputs
 * and produced outputs. execute must fill optionNames, tableName and resultMappings before
 * applyConfiguration and processRecords run. syncState captures the cart-wide values once and
 * writes them back on later calls, and service errors surface as ServiceErrorException.
 */
package MisaZo;

import java.util.Hashtable;
import java.util.Vector;

public class CartAddOperation extends ProviderBase implements Connector {

    /**
     * Cart-wide values kept between syncState calls; while cartId is still the empty string,
     * syncState treats the next call as the first one.
     */
    String cartId = "";
    String cartHmac = "";
    String cartTotal = "";
    String purchaseUrl = "";

    /**
     * Builds the descriptor text; itemasin# and itemquantity# are numbered inputs that execute
     * expands into one Item.N request parameter pair per supplied ASIN.
     */
    public String describe() {
        StringBuilder sdb = new StringBuilder();
        sdb.append("<rsb:info desc='Add item(s) to an existing cart.  Requires at least one item to put in the new cart.'>");
        sdb.append(DescriptorConstants.PRE_AUTH_INPUTS);
        sdb.append("<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token id for Google web application.'/>");
        sdb.append(DescriptorConstants.POST_AUTH_INPUTS);
        sdb.append(DescriptorConstants.EXTRA_INPUTS);
        sdb.append("<input name=id desc='The id of the cart to add to.' required='true' default=''/>");
        sdb.append("<input name=hmac desc='The HMAC of the cart to add to.' required='true' default=''/>");
        sdb.append("<input name=itemasin# desc='An item ASIN to add to the cart.' required='true' default=''/>");
        sdb.append("<input name=itemquantity# desc='The quantity of the item to add to the cart.' required='true' default='1'/>");
        sdb.append("<output name='itemasin' desc='Amazon identifier.'/>");
        sdb.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
        sdb.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
        sdb.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
        sdb.append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>");
        sdb.append("<output name='itemid' desc='Cart item identifier.'/>");
        sdb.append("<output name='itemquantity' desc='Quantity of this item in the cart.'/>");
        sdb.append("<output name='itemtitle' desc='Title of the item in the cart.'/>");
        sdb.append("<output name='itemprice' desc='Formatted price of the item in the cart.'/>");
        sdb.append("<output name='cartid' desc='Amazon cart identifier.'/>");
        sdb.append("<output name='carthmac' desc='Amazon cart HMAC identifier.'/>");
        sdb.append("<output name='purchaseurl' desc='The purchase URL, which the customer must use to checkout.' />");
        sdb.append("<output name='carttotal' desc='The subtotal of the cart, formatted.'/>");
        sdb.append("<output name='error' desc='The error the service reported for the request, if any.'/>");
        sdb.append("</rsb:info>");
        return sdb.toString();
    }

    public void execute(ConfigStore store) throws ConnectorException2 {
        // Stored in the inherited field so the later steps, RecordFetcher and syncState, all read
        // and write this same store.
        configuration = store;
        wildcard = "amz";
        optionNames.put("associatesid", "AssociateTag");
        optionNames.put("id", "CartId");
        optionNames.put("hmac", "HMAC");

        // Numbering starts at 1 and runs up to the count inclusive, so two ASINs add itemasin#1 ->
        // Item.1.ASIN, itemquantity#1 -> Item.1.Quantity, then the same for 2; with no ASINs no
        // item parameters are added.
        int i = 1;
        while (i <= store.getCount("itemasin")) {
            optionNames.put("itemasin#" + i, "Item." + i + ".ASIN");
            optionNames.put("itemquantity#" + i, "Item." + i + ".Quantity");
            ++i;
        }

        // Result keys are paths below this element joined by underscores, as the error lookup
        // below shows: Request_Errors_Error_Message matches
        // /CartAddResponse/Cart/Request/Errors/Error plus its Message field. Outputs ending in '#'
        // are per-item values, and the rest are cart-wide.
        tableName = "/CartAddResponse/Cart";
        resultMappings.put("CartItems_CartItem_ASIN", "itemasin#");
        resultMappings.put("CartItems_CartItem_CartItemId", "itemid#");
        resultMappings.put("CartItems_CartItem_Quantity", "itemquantity#");
        resultMappings.put("CartItems_CartItem_Title", "itemtitle#");
        resultMappings.put("CartItems_CartItem_SellerId", "sellerid#");
        resultMappings.put("CartItems_CartItem_SellerNickname", "sellername#");
        resultMappings.put("CartItems_CartItem_ProductGroup", "productgroup#");
        resultMappings.put("CartItems_CartItem_Price_FormattedPrice", "itemprice#");
        resultMappings.put("CartItems_CartItem_ItemTotal_FormattedPrice", "itemtotal#");
        resultMappings.put("CartId", "cartid");
        resultMappings.put("HMAC", "carthmac");
        resultMappings.put("PurchaseURL", "purchaseurl");
        resultMappings.put("SubTotal_FormattedPrice", "carttotal");
        resultMappings.put("Request_Errors_Error_Message", "error");
        // Must come after every mapping above is in place, since those maps are what the inherited
        // configuration step works from.
        applyConfiguration();

        context.setMode(1);
        processRecords();

        // With no records, the service may have answered only with errors, so the error elements
        // are read directly from the response.
        if (batchCount == 0) {
            // no records came back: report the first error returned by the service, if any
            RecordFetcher fetcher = new RecordFetcher(configuration, context);
            Vector records = fetcher.select("/CartAddResponse/Cart/Request/Errors/Error");
            if (records.size() > 0) {
                // Only the first error's Message is reported; if the error list is empty too,
                // execute returns normally with no item output.
                throw new ServiceErrorException((String) ((Hashtable) records.elementAt(0)).get("Message"));
            }
        }
    }

    @Override
    protected void setConfig(String name, String value) throws ConnectorException2 {
        // Any value mapped to the error output, from Request_Errors_Error_Message, ends the
        // operation at once by throwing; every other name goes to the base handling.
        if (name.equals("error")) {
            throw new ServiceErrorException(value);
        } else {
            super.setConfig(name, value);
        }
    }

    /**
     * On the first call, when cartId is still the empty string, it copies cartid, carthmac,
     * carttotal and purchaseurl out of the current output. On each later call it sets those four
     * names back from the saved fields, so later rows repeat the first row's cart values.
     */
    protected void syncState() throws ConnectorException2 {
        if (cartId.equals("")) {
            // first call: remember the cart values from the output
            cartId = configuration.getOutput().get("cartid");
            cartHmac = configuration.getOutput().get("carthmac");
            cartTotal = configuration.getOutput().get("carttotal");
            purchaseUrl = configuration.getOutput().get("purchaseurl");
        } else {
            // later calls: write the remembered cart values back
            configuration.set("cartid", cartId);
            configuration.set("carthmac", cartHmac);
            configuration.set("carttotal", cartTotal);
            configuration.set("purchaseurl", purchaseUrl);
        }
        // Runs after either branch, so every call ends by pushing an item with an empty name and
        // value.
        configuration.pushItem("", "");
    }

}

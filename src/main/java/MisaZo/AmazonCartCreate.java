/*
 * Builds a create-cart request from indexed item inputs and turns the XML reply into output
 * columns. execute fills optionNames with a request parameter name for each input and then applies
 * the configuration. It sends the request and either throws with the reply's error messages or
 * maps cart and item paths to columns through a RecordFetcher. setConfig turns an "error" property
 * into a ServiceErrorException. saveCartState keeps the cart id, HMAC, total and purchase URL in
 * fields between calls.
 */
package MisaZo;

/**
 * Creates a new shopping cart.
 */
public class AmazonCartCreate extends ProviderBase implements Connector
{
	/**
	 * Cart values kept by saveCartState. While cartId is still empty, no cart has been captured,
	 * so the next call reads these values from the output instead of writing them back.
	 */
	String cartId = "";
	String cartHmac = "";
	String cartTotal = "";
	String purchaseUrl = "";

	/**
	 * Formats the description for this procedure.
	 */
	public String describe()
	{
		// Inputs ending in # are indexed per item. itemquantity# is the only required item input
		// and defaults to 1, and the number of its values drives the item loop in execute.
		return "<rsb:info desc='Creates a new cart, requires at least one item " + 
			"to put in the new cart.'>" + 
			DescriptorConstants.HEADER + 
			"<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/>" +
			"<input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/>" +
			"<input name=authtoken           desc='The access token id for Google web application.'/>" +
			DescriptorConstants.COMMON_INPUTS + 
			DescriptorConstants.SERVICE_INPUTS + 
			"<input name=itemasin# desc='The Amazon identifier of the item to " +
			"add to the cart. The index used for this value must " +
			"follow the index used for &apos;itemquantity#&apos;.' />" + 
			"<input name=itemquantity# desc='The quantity of the item to add " + 
			"to the cart.' required='true' default='1'/>" +
			"<input name='listitemid#' desc='Amazon id for a list (such as " +
			"a wish list) that this item belongs to. The index used for this value must " +
			"follow the index used for &apos;itemquantity#&apos;.' />" + 
                        "<input name='offerlistingId#' desc='An id for an item being sold by a seller "+
                        "other than Amazon. The index used for this value must follow the index used "+
						"for &apos;itemquantity#&apos;.' />"+
			"<input name='mergecart' desc='Whether or not to merge this cart " +
			"with the customer&apos;s existing Amazon shopping cart.' default='False'/>" +
			"<input name='timeout'           desc='Timeout, in seconds, for the operation " +
			"to complete. Zero (0) means no timeout.' default='60' />" +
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
			"<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"+
			"<input name=internalconfig#     desc='Sets a configuration setting on component.'/>" +
			"<output name='itemasin#' desc='Amazon identifier.'/>" + 
			"<output name='itemquantity#' desc='Quantity of this item in the cart.'/>" + 
			"<output name='itemid#' desc='Cart item identifier.'/>" +
			"<output name='carttotal' desc='The subtotal of the cart, formatted.'/>" +
			"<output name='cartid' desc='Amazon cart identifier.'/>" + 
			"<output name='carthmac' desc='Amazon cart HMAC identifier.'/>" +
			"<output name='purchaseurl' desc='The purchase URL, which the customer must use to checkout.' />" +
			"</rsb:info>";
	}

	/**
	 * Runs the provider, which creates a cart using cart items.
	 */
	public void execute(ConfigStore config) throws ConnectorException2
	{
		configuration = config;
		wildcard = "amz";

		// Maps input names to request parameter names. These and the per-item mappings below are
		// all put in place before applyConfiguration runs.
		optionNames.put("associatesid", "AssociateTag");
		optionNames.put("mergecart", "MergeCart");

      // Items are numbered from 1 up to the number of itemquantity values. An ASIN, offer listing
      // id or list item id given at a higher index than that count is never mapped.
      for (int i = 1; i <= config.getCount("itemquantity"); i++)
	  {
		 String sAsin = config.getValue("itemasin#" + i);
		 String listItemid = config.getValue("listitemid#" + i);
                 String sOfferListingId = config.getValue("offerlistingId#" + i);

		 // An item is sent by ASIN, or by offer listing id only when no ASIN is given, so if both
		 // are set the offer listing id is dropped. For example, at i = 2 a non-empty itemasin#2
		 // maps to Item.2.ASIN.
		 if (!ConnectorUtils.isNullOrEmpty(sAsin)) 
		 {
			optionNames.put("itemasin#" + i, "Item." + i + ".ASIN");
		 }
                 else if (!ConnectorUtils.isNullOrEmpty(sOfferListingId))
                 {
			optionNames.put("offerlistingId#" + i, "Item." + i + ".OfferListingId");
                 }

		 if (!ConnectorUtils.isNullOrEmpty(listItemid)) 
		 {
			optionNames.put("listitemid#" + i, "Item." + i + ".ListItemId");
		 }
		 
		 // The quantity is mapped for every index, even one with neither an ASIN nor an offer
		 // listing id.
		 optionNames.put("itemquantity#" + i, "Item." + i + ".Quantity");
	  }

      applyConfiguration();

      context.setMode(3);
	  beginRequest();

      //process the response
      RecordFetcher row = new RecordFetcher(config, context);
      String strXPath = "/CartCreateResponse/Cart/CartItems";

	// Any Errors node in the reply aborts before columns are built. Each Error Message is appended
	// in order with no separator, so errors "A" and "B" give the message "AB".
	if (row.getCount("/CartCreateResponse/Cart/Request/Errors") > 0)
	{
		String errorMsg = "";
		for (int i = 1; i <= row.getCount("/CartCreateResponse/Cart/Request/Errors/Error"); i++)
		{
			errorMsg += row.getValue("/CartCreateResponse/Cart/Request/Errors/Error[" + i + "]/Message", null);
		}
		throw new ServiceErrorException(errorMsg);
	}

      strXPath = "/CartCreateResponse/Cart";

      // Item columns use the repeating CartItem paths under Cart, while cart total, id, HMAC and
      // purchase URL use absolute paths to the single cart.
      for (int i = 1; i <= row.getCount(strXPath); i++)
	  {
		 row.addColumn("itemasin", strXPath + "/CartItems/CartItem/ASIN", null);
		 row.addColumn("itemid", strXPath + "/CartItems/CartItem/CartItemId", null);
		 row.addColumn("itemquantity", strXPath + "/CartItems/CartItem/Quantity", null);
		 row.addColumn("itemtitle", strXPath + "/CartItems/CartItem/Title", null);
		 row.addColumn("itemprice", strXPath + "/CartItems/CartItem/Price/FormattedPrice", null);
                 row.addColumn("itemtotal", strXPath + "/CartItems/CartItem/ItemTotal/FormattedPrice", null);
                 row.addColumn("carttotal", "/CartCreateResponse/Cart/SubTotal/FormattedPrice", null);
                 row.addColumn("cartid", "/CartCreateResponse/Cart/CartId", null);
                 row.addColumn("carthmac", "/CartCreateResponse/Cart/HMAC", null);
                 row.addColumn("purchaseurl", "/CartCreateResponse/Cart/PurchaseURL", null);

		 // The message carries the cart id read straight from the reply.
		 config.addMessage("Cart Created", row.getValue("/CartCreateResponse/Cart/CartId", null));
	  }
	}


    /**
	 * Sets the property on the component to the specified value.
	 */
	@Override
	protected void setConfig(String property, String value) throws ConnectorException2
	{
		// An "error" property is raised as a ServiceErrorException with the value as its message;
		// every other property goes to the base class unchanged.
		if (property.equals("error"))
			throw new ServiceErrorException(value);

		super.setConfig(property, value);
	}

	/**
	 * Saves cart state if passed in.
	 */
	protected void saveCartState() throws ConnectorException2
	{
		// The first call, with cartId still empty, captures the four cart outputs into the fields.
		// Later calls write those captured values back as configuration values instead.
		if (cartId.equals(""))
		{
			cartId = configuration.getOutput().get("cartid");
			cartHmac = configuration.getOutput().get("carthmac");
			cartTotal = configuration.getOutput().get("carttotal");
			purchaseUrl = configuration.getOutput().get("purchaseurl");
		}
		else
		{
			configuration.setValue("cartid", cartId);
			configuration.setValue("carthmac", cartHmac);
			configuration.setValue("carttotal", cartTotal);
			configuration.setValue("purchaseurl", purchaseUrl);
		}

		// Runs after either branch, whether values were captured or written back.
		configuration.pushItem("", "");
	}
}

/*
 * Describes and runs a cart lookup. describe returns the XML descriptor of the inputs the
 * operation accepts and the outputs it produces. execute fills the inherited name tables that turn
 * inputs into request parameters and response fields into outputs, then passes control to the base
 * class through applyConfiguration and processRecords. The four cart fields hold the id, HMAC,
 * total and purchase URL between calls, and syncCartState either loads them from the shared
 * configuration store or writes them back to it. A setting named error becomes an exception
 * instead of being stored.
 */
package MisaZo;

public class AmazonCartGet extends ProviderBase implements Connector
{
	/**
	 * An empty string means the cart is not yet known: syncCartState compares cartId against it to
	 * decide which way to copy the four cart fields.
	 */
	String cartId = "";
	String cartHmac = "";
	String cartTotal = "";
	String purchaseUrl = "";

	@Override
protected void setConfig(String key, String val) throws ConnectorException2 {
		if (key.equals("error"))
			throw new ServiceErrorException(val);
		else
			super.setConfig(key, val);
	}
	
	public String describe() {
			// The descriptor is built from fixed fragments in a set order: the shared common,
			// service and operation inputs from DescriptorConstants, then the cart-specific id and
			// hmac inputs, then timeout, proxy, firewall and internal config inputs, and finally
			// the outputs.
			StringBuilder sb = new StringBuilder();
			sb.append("<rsb:info desc='Gets the contents of a cart.'>");
			sb.append(DescriptorConstants.COMMON_INPUTS);
			sb.append("<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token id for Google web application.'/>");
			sb.append(DescriptorConstants.SERVICE_INPUTS);
			sb.append(DescriptorConstants.OPERATION_INPUTS);
			sb.append("<input name=id desc='The id of the cart to get.' required='true' default=''/>");
			sb.append("<input name=hmac desc='The HMAC of the cart to get.' required='true' default=''/>");
			sb.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
			sb.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The proxy server&apos;s authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The proxy server&apos;s SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
			sb.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
			sb.append("<input name=internalconfig#     desc='Sets a configuration setting on component.'/>");
			sb.append("<output name='itemasin' desc='Amazon identifier.'/>");
			sb.append("<output name='itemid' desc='Cart item identifier.'/>");
			sb.append("<output name='itemquantity' desc='Quantity of this item in the cart.'/>");
			sb.append("<output name='itemtitle' desc='Title of the item in the cart.'/>");
			sb.append("<output name='itemprice' desc='Formatted price of the item in the cart.'/>");
			sb.append("<output name='cartid' desc='Amazon cart identifier.'/>");
			sb.append("<output name='carthmac' desc='Amazon cart HMAC identifier.'/>");
			sb.append("<output name='purchaseurl' desc='The purchase URL, which the customer must use to checkout.' />");
			sb.append("<output name='carttotal' desc='The subtotal of the cart, formatted.'/>");
			sb.append("<output name='error' desc='The error the service reported for the request, if any.'/>");
			sb.append("</rsb:info>");
			return sb.toString();
	}

	public void execute(ConfigStore config) throws ConnectorException2 {
		// This is the field syncCartState reads from and writes to, so it is set before anything
		// else runs.
		this.configuration = config;
		
		wildcard = "amz";
		// Input names on the left map to request parameter names on the right; id and hmac are the
		// two inputs that describe marks as required.
		optionNames.put("associatesid", "AssociateTag");
		optionNames.put("id", "CartId");
		optionNames.put("hmac", "HMAC");
		tableName = "/CartGetResponse/Cart";
		
		// Keys are response field paths below tableName with their levels joined by underscores.
		// Values ending in # are the per-item outputs, and the plain names further down are the
		// cart-level ones.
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
		// This sends the service's error message to the output named error, which is the same key
		// that setConfig turns into an exception.
		resultMappings.put("Request_Errors_Error_Message", "error");
		
		// Every option and mapping table above is filled before these three calls, so all of them
		// are complete by the time the calls run.
		applyConfiguration();
		context.setMode(4);
		processRecords();
	}
	
	protected void syncCartState() throws ConnectorException2
	{
		// If cart state wasn't already passed into the connector, pull it out of the config store
		if (cartId.equals(""))
		{
			// attempt to read existing cart id from configuration 
			cartId = configuration.getValues().get("cartid");
			cartHmac = configuration.getValues().get("carthmac");
			cartTotal = configuration.getValues().get("carttotal");
			purchaseUrl = configuration.getValues().get("purchaseurl");
		}
		else
		{
			// Report the cart state already held.
			configuration.set("cartid", cartId);
			configuration.set("carthmac", cartHmac);
			configuration.set("carttotal", cartTotal);
			configuration.set("purchaseurl", purchaseUrl);		
		}

		// An empty item is pushed after either branch, so each call adds exactly one item to the
		// store, whichever way the state was copied.
		configuration.pushItem("", "");

	}

}

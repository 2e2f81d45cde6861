/*
 * Sends signed GET requests to the AWSECommerceService endpoint and walks the XML reply as a list
 * of items. The setters store the locale, operation, associate tag and query options. execute then
 * applies the proxy, builds the signed parameters, fetches the reply through parseResponse and
 * parses it into xmlHelper. It also finds where the item elements start under the second top-level
 * element. Item accessors call setItemIndex again first, because it rebuilds the cursor's XPath
 * from itemOffset, so every read starts at the current item. Events reach the parent only when the
 * parent implements ClientEventSink.
 */
package MisaZo;

import java.util.Vector;

public class EcsClient extends SimpleDbRequest{
	private XmlNavigator xmlHelper;
	/**
	 * Holds NameValuePair3 entries from addOption. execute hands them to the signer, and reset and
	 * resetSettings empty the list.
	 */
	private Vector options = new Vector();
	private MutableText associateTag = new MutableText();
	private MutableText basePath = new MutableText();
	private MutableText itemPath = new MutableText();
	private MutableText value = new MutableText();
	/**
	 * Filled through the "Url" property and, when not empty, used instead of the locale endpoint.
	 */
	private MutableText url = new MutableText();
	private int locale, operation;
	/**
	 * itemIndex is 1-based. itemOffset is the child position of the first item under [2], so item
	 * 1 maps to child itemOffset.
	 */
	private int itemCount, itemIndex, itemOffset;
	private boolean throwOnError;
	private ClientEventSink listener = null;
	private AuthSettings authSettings = new AuthSettings();
	private CertificateInfo clientCertificate = new CertificateInfo();
	private CertificateInfo acceptedCertificate = new CertificateInfo();
	private CertificateInfo serverCertificate = new CertificateInfo();
	private String charset = "";

	public EcsClient(Object parent, Object owner){
		super(parent, owner);

		if(parent instanceof ClientEventSink){
			listener = (ClientEventSink)parent;
		}

		xmlHelper = new XmlNavigator(this);

		// A failure in reset is swallowed, so construction never fails because of it.
		try{
			reset();
		}
		catch (CryptoException2 e) {
		}
	}

	//*****************************************************************************
	//Public methods
	//*****************************************************************************
	public int setAssociateTag(String content)throws CryptoException2{
		return associateTag.set(content);
	}

	public int setBasePath(String content)throws CryptoException2{
		return basePath.set(content);
	}

	public int setLocale(int value)throws CryptoException2{
		locale = value;
		return 0;
	}

	public int setOperation(int value)throws CryptoException2{
		operation = value;
		return 0;
	}

	public int selectPath(String path)throws CryptoException2{
		xmlHelper.setXPath(path);
		return 0;
	}

	public int setItemIndex(int index)throws CryptoException2	{
		int rtn = 0;

		// The valid range is 1..itemCount, so while itemCount is 0 (before execute, or when no
		// items matched) every call throws error 702.
		if (index < 1 || index > getItemCount() )
			throw new CryptoException2(702, "ItemIndex must be greater than zero and less than or equal to ItemCount.");
		itemIndex = index;

		// For example, with itemOffset 3, index 2 becomes child 4, giving the path "[2]/[4]/".
		index += itemOffset - 1;
		MutableText select = new MutableText();

		select.append("[2]/[");
		select.appendInt(index);
		select.append("]/");

		// Moving to the root first makes the relative item path resolve from the top of the
		// document.
		selectPath("/");
		selectPath(select.getValue());
		return rtn;
	}

	public Vector getOptions(){
		return options;
	}

	public Vector getElements(){
		return xmlHelper.getAttributes();
	}

	public Vector getChildNames(){
		return xmlHelper.getChildElements();
	}

	public String getAssociateTag(){
		return associateTag.getValue();
	}

	public String getBasePath(){
		return basePath.getValue();	
	}

	public String getItemPath(){
		return itemPath.getValue();
	}

	public int getLocale(){
		return locale;
	}

    public int getOperation(){
		return operation;	
	}

	public String getValue(){
		return xmlHelper.getXPath();
	}

	public String getContent(){
		return xmlHelper.getLocalName();
	}

	public String getLabel(){
		return xmlHelper.getNamespaceUri();
	}

	public String getKind(){
		return xmlHelper.getPrefix();
	}

	public String getLocation(){
		return xmlHelper.getParentName();
	}

	public String getIdentifier(){
		return xmlHelper.getElementXml();
	}

	public String getDetail(){
		return xmlHelper.getElementText();
	}

	public int getItemCount(){
		return itemCount;
	}

	public int getItemIndex(){
		return itemIndex;
	}

	public String getAsin(){
		if(itemIndex < 1){
			return "";
		}

		MutableText value = new MutableText();
		value.set("");

		try{
			// The cursor steps into the ASIN child to read its text and is then put back on the
			// item element. Any error gives "".
			setItemIndex(itemIndex);
			xmlHelper.setXPath("ASIN/");
			value.set(xmlHelper.getElementText());
			setItemIndex(itemIndex);
		}
		catch(CryptoException2 e){
			return "";
		}
	   
		return value.getValue();
	}

	public int getItemChildCount(){
		try{
			if(itemIndex < 1){
				return 0;
			}

			// Reselecting the item makes the child count refer to the item element and not to
			// wherever the cursor was left.
			setItemIndex(itemIndex);
		}
		catch(CryptoException2 e){
			return 0;
		}

		return xmlHelper.getChildCount();
	}

	public String getItemValue(){
		try{
			if(itemIndex < 1){
				return "";
			}

			setItemIndex(itemIndex);
		}
		catch (CryptoException2 e){
			return("");
		}
	   
		return xmlHelper.getElementXml();
	}

	public void reset()throws CryptoException2 {
		// Clears the item cursor, options and paths, and turns throwOnError back on. It also adds
		// the signature parameters again after resetDefaults.
		setApiVersion("2011-08-01");

		resetDefaults();
		addSignatureParams();
		options.clear();
		itemPath.set("");
		basePath.set("");
		xmlHelper.setCacheContent(true);
		itemCount = 0;
		itemIndex = 0;
		itemOffset = 0;
		throwOnError = true;
		associateTag.set("");
		locale = 0;
		operation = 0;

	}

	// The connection settings the facade (ProductSearchClient) reads and sets

	/** The HTTP proxy. */
	public AuthSettings getAuthSettings(){
		return authSettings;
	}

	public void setAuthSettings(AuthSettings value){
		authSettings = value;
	}

	/** The firewall (HttpComponent's). */
	public ProxySettings getProxySettings(){
		return getProxy();
	}

	public void setProxySettings(ProxySettings value){
		enableFirewall();
		setFirewallType(value.getType());
		setFirewallServer(value.getHost());
		setFirewallPort(value.getPort());
		setFirewallUser(value.getUser());
		setFirewallPassword(value.getPassword());
	}

	/** The certificate presented to the server. */
	public CertificateInfo getCertificate(){
		return clientCertificate;
	}

	public void addPart(CertificateInfo value){
		clientCertificate = value;
	}

	/** The server certificate accepted besides the trusted ones. */
	public CertificateInfo getSigningCertificate(){
		return acceptedCertificate;
	}

	public void addCertificate(CertificateInfo value){
		acceptedCertificate = value;
	}

	/** The certificate the server presented last (none over plain HTTP). */
	public CertificateInfo getPrivateKey(){
		return serverCertificate;
	}

	/** The Timeout setting, in seconds. */
	public int getTimeout(){
		// Reads the "Timeout" configuration value and parses it as an integer.
		return NumberParser.parseInt(config("Timeout"));
	}

	/** The charset of the request's text (the reply's own charset is read from it). */
	public String getStoreName(){
		return charset;
	}

	public void setCharset(String value){
		charset = value;
	}

	/** The base's auto mode (SimpleDbClient turns it on; the facade turns it off). */
	public void setEnabled(boolean value){
		autoMode = value;
	}

	/** The value of the selected element's attribute name ("" if it has none). */
	public String getSettingText(String name){
		// Scans the selected element's attribute entries and returns the first exact,
		// case-sensitive name match.
		for(Object entry : getElements()){
			if(((StoreEntry)entry).getName().equals(name))
				return ((StoreEntry)entry).getValue();
		}
		return "";
	}

	/** Clears the query options set with addOption. */
	public void resetSettings(){
		options.clear();
	}

	// Requests run to their end in the caller's thread: none is pending to process or to free.
	public void connect(){
	}

	public void reconnect(){
		// Both reconnect and releaseResources only call interrupt().
		interrupt();
	}

	public void releaseResources(){
		interrupt();
	}

	public int selectItem(int index)throws CryptoException2{
		return setItemIndex(index);
	}

	public String readItemField(String path)throws CryptoException2{
		String rtn = "";
		MutableText select = new MutableText();
	   
		try{
			// The item is reselected, then the field path is joined to basePath with one
			// separator. For example, "ItemAttributes" and "Title" give "ItemAttributes/Title". No
			// "/" is added when basePath already ends in / or \, or when basePath is empty.
			setItemIndex(itemIndex);

			select.set(basePath.getValue());
			   
			if(basePath.length() > 0 && !basePath.endsWith("/") && !basePath.endsWith("\\")){
				select.append("/");
			}

			select.append(path);
			selectPath(select.getValue());
			value.set(xmlHelper.getElementText());
			rtn = value.getValue();
		}
		catch (Exception e){
			// Any failure while selecting or reading gives "", and the call after the try still
			// moves the cursor back to the item.
			rtn = "";
		}

		setItemIndex(itemIndex);
		return rtn;
	}

	public int addOption(String key, String val)throws CryptoException2{  
		// An empty key is ignored. A repeated key adds another entry and does not replace the
		// earlier one.
		if(textLength(key) == 0){
			return 0;
		}

		int rtn = 0;

		NameValuePair3 option = new NameValuePair3("", "");
		option.setName(key);
		option.setValue(val);

		options.add(option);

		return rtn;
	}

	public int execute()throws CryptoException2{
		int rtn = 0;
		// The proxy and signature parameters must be in place before the endpoint and operation
		// parameters are added, and the options go last.
		applyConnectionSettings();

		addSignatureParams();

		setEndpointUrl(getEndpoint());

		signer.addParam("Service", "AWSECommerceService");
		signer.addParam("Operation", getOperationName());

		if(associateTag.length() > 0){
			signer.addParam("AssociateTag", associateTag.getValue());
		}

		signer.addParameters(options);
		// Transfer state, defaults and the previous parse are cleared so the new reply is not
		// mixed with the last one.
		resetTransferState(0L);
		resetDefaults();
		xmlHelper.clear();
		parseResponse();

		xmlHelper.parse(StringUtil.normalize(getResponseText()));

		// With throwOnError, an error element in the reply raises 701. Otherwise the error is
		// reported through fireError and processing goes on.
		if(xmlHelper.hasError()){
			MutableText ex = new MutableText();

			ex.set(xmlHelper.getErrorCode());
			ex.append(": ");
			ex.append(xmlHelper.getErrorMessage());

			if(throwOnError)
				throw new CryptoException2(701, ex.getValue());

			fireError(701, ex.getValue());
		}

		// The root is selected first so that "[2]" names the second top-level element.
		xmlHelper.setXPath("/");
		xmlHelper.setXPath("[2]");

		int count = xmlHelper.getChildCount();
		int offsetIdx = 0;
		MutableText content = new MutableText();
		// The match target is [2]'s local name without its last character. For example, a
		// container named "Items" looks for children named "Item".
		content.set(xmlHelper.getLocalName());
		content.setLength(content.length()-1);

		for(int x = 1; x <= count; x++){
			MutableText path = new MutableText();

			path.append("[2]/[");
			path.appendInt(x);
			path.append("]");
			xmlHelper.setXPath("/");
			xmlHelper.setXPath(path.getValue());
			if(content.matches(xmlHelper.getLocalName()))
			{
				offsetIdx = x;
				break;
			}
		   
		}
	   
		if(offsetIdx != 0){
			itemOffset = offsetIdx;
			// For example, with 12 children and the first match at child 3, itemCount becomes 10,
			// covering children 3..12.
			itemCount = count + 1 - itemOffset;
			setItemIndex(1);
			itemPath.set(content.getValue());
		}
		else{ //SimpleDb may return an empty [2] element
			selectPath("/");
		}
	   
		return rtn;
	}

	protected int parseResponse()throws CryptoException2{
		int rtn = 0;

		try{
			MutableText retVal = new MutableText();
			// signUrl writes the signed form of the endpoint URL into retVal, and that URL is
			// fetched with get.
			signer.signUrl(getEndpointUrl(), retVal);
			get(retVal.getValue());
		}
		catch(CryptoException2 c){
			MutableText ex = new MutableText();
			new MutableText();
			// When the request fails, the reply body is checked for a service error. An empty body
			// rethrows the original exception.
			ex.set(getResponseText());
			if(ex.length() == 0)
				throw c;

			try{
				xmlHelper.parse(ex.getValue());
			}
			catch(CryptoException2 notXml){ //a reply that is not XML (a proxy's page) keeps the HTTP error
				throw c;
			}

			// An error element becomes error 701, or an event when throwOnError is off. Any other
			// XML rethrows the HTTP error.
			if(xmlHelper.hasError()){
				MutableText ex2 = new MutableText();
				ex2.set(xmlHelper.getErrorCode());
				ex2.append(": ");
				ex2.append(xmlHelper.getErrorMessage());

				if(throwOnError)
					throw new CryptoException2(701, ex2.getValue());
				fireError(701, ex2.getValue());
			}
			else
				throw c; //an XML reply without an error element keeps the HTTP error
		}
	   
		return rtn;
	}


	//*****************************************************************************
	//Private methods
	//*****************************************************************************
	// hands the HTTP proxy the facade set to the HTTP layer
	private void applyConnectionSettings(){
		// Proxy settings are applied only when a host is set, so an empty host leaves the HTTP
		// layer's proxy untouched.
		if(authSettings.getHost().length() > 0){
			enableProxy();
			setProxyServer(authSettings.getHost());
			setProxyPort(authSettings.getPort());
			setProxyUser(authSettings.getUser());
			setProxyPassword(authSettings.getPassword());
			setProxyAuthScheme(authSettings.getScheme());
			setProxySslType(authSettings.getRealm());
		}
	}

	private String getEndpoint(){
		//An explicit Url overrides the locale endpoint
		if(url.length() > 0){
			return url.getValue();
		}

		switch(getLocale()){
			case 0:
				return "http://ecs.amazonaws.com/onca/xml";
			case 1:
				return "http://ecs.amazonaws.co.uk/onca/xml";
			case 2:
				return "http://ecs.amazonaws.de/onca/xml";
			case 3:
				return "http://ecs.amazonaws.jp/onca/xml";
			case 4:
				return "http://ecs.amazonaws.fr/onca/xml";
			case 5:
				return "http://ecs.amazonaws.ca/onca/xml";
		}

		return "http://ecs.amazonaws.com/onca/xml";
	}

	private String getOperationName(){
		// Operation codes 0 to 17 map to operation names, and any other value falls back to
		// "BrowseNodeLookup", the same as code 0.
		switch(getOperation()){
			case 0:
				return "BrowseNodeLookup"; 
			case 1:
				return "CartAdd";
			case 2:
				return "CartClear";
			case 3:
				return "CartCreate";
			case 4:
				return "CartGet";
			case 5:
				return "CartModify";
			case 6:
				return "CustomerContentLookup";
			case 7:
				return "CustomerContentSearch";
			case 8:
				return "Help";
			case 9:
				return "ItemLookup";
			case 10:
				return "ItemSearch";
			case 11:
				return "ListLookup";
			case 12:
				return "ListSearch";
			case 13:
				return "SellerListingLookup";
			case 14:
				return "SellerListingSearch";
			case 15:
				return "SellerLookup";
			case 16:
				return "SimilarityLookup";
			case 17:
				return "TransactionLookup";
		}

		return "BrowseNodeLookup";
	}

	// Property support methods
	@Override
	protected String handleProperty(ConfigLine item)throws CryptoException2{
		// A valueless item reads the current setting as text. An item with a value sets it and
		// returns "". Names not handled here go to the base class.
		if(item.nameEquals("CacheContent")){
			if(item.isValueless()){
				return "" + xmlHelper.isCacheContent();
			}

			boolean value = item.getBoolean();
			xmlHelper.setCacheContent(value);
		}
		else if(item.nameEquals("ResolveXPathOnSet")){
			if(item.isValueless()){
				return "" + xmlHelper.isResolveXPathOnSet();
			}

			boolean value = item.getBoolean();
			xmlHelper.setResolveXPathOnSet(value);
		}
		else if(item.nameEquals("ThrowExceptionOnError")){
			if (item.isValueless()){
				return "" + throwOnError;
			}

			throwOnError = item.getBoolean();
		}
		else if (item.nameEquals("Url")){
			if(item.isValueless()){
				return url.getValue();
			}

			url.set(item.getRawValue());
		}
		else{
			return super.handleProperty(item);
		}

		return "";
	}

	//*****************************************************************************
	//Event methods
	//*****************************************************************************
	@Override
	public void fireStatus(int num, String text){
		// Each event hook forwards to the listener only when the parent supplied one.
		if(listener != null)
			listener.reportEvent(num, text);
	}

	@Override
	public void fireStartElement(String tagName, int numAttrs, String attrs, String text){
		if(listener != null)
			listener.reportEventDetail(tagName, numAttrs, attrs);
	}

	@Override
	public void fireNotice(int num, String text){
		super.fireNotice(num, text);
		if(listener != null)
			listener.reportWarning(num, text);
	}

	@Override
	public void fireHeader(String name, String value){
		// Headers are forwarded only while connection is null.
		if(listener != null && connection == null)
			listener.reportMessage(name, value);
	}

	@Override
	public void fireEndElement(String name, int count, String text){
		if(listener != null){
			listener.reportTrace(name, count, text);
		}
	}

	@Override
	public void fireError(int code, String message){
		if(listener != null){
			listener.reportError(code, message);
		}
	}
}

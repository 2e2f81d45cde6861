package MisaZo;

import java.util.Vector;

/**
 * <p>The class that handles AWS signed requests</p>
 */
public class AwsSignedRequest extends HttpComponent {

	private HttpEvents callback = null;
    private Vector params = new Vector();
    private RequestSigner signer = new RequestSigner();

    private MutableText accessKey = new MutableText();
    private MutableText secretKey = new MutableText();
    private MutableText apiVersion = new MutableText();
    private MutableText errorCodePath = new MutableText();
    private MutableText errorMessagePath = new MutableText();
    private MutableText signatureVersion = new MutableText();
    private MutableText signatureDate = new MutableText();
    private MutableText region = new MutableText();
    private MutableText serviceName = new MutableText();
    private MutableText extraHeaders = new MutableText();
    private boolean includeParametersInRequestUri;

    /**
     * Initializes this class's methods and properties
     * 
     * @param component the owning object; it receives the events if it implements HttpEvents
     * @param attach passed on to the base class
     */
    public AwsSignedRequest(Object component, Object attach) {
		super(component, attach);
		if (component instanceof HttpEvents) callback = (HttpEvents)component;

        rawConfig = true;

        includeParametersInRequestUri = false;

        try
        {
                reset(); 
        }
        catch (CryptoException2 ex)
        {
        }

    }
    
/**
 * Adds an AWS request parameter
 * 
 * @see NameValuePair3
 * @param aName Name of the parameter
 * @param aValue Value of the parameter
 */

	public void addParam(String aName, String aValue) throws CryptoException2 {
		params.add(new NameValuePair3(aName, aValue));
	}

	/**
	 * Returns the request parameters
	 * 
	 * @see NameValuePair3
	 * @return a Vector of AWS request parameters
	 */

	public Vector getParams() { return params; }

    /**
     * Sets the Amazon Access Key
     *
     * @param aAccessKey Amazon Access Key
     * @return 0
     */
    public int setAccessKey(String aAccessKey) {
		accessKey.set(aAccessKey); accessKey.strip(); 
		return 0;
	}

    /**
     * Sets the Amazon Secret Key
     *
     * @param aSecretKey Amazon Secret Key
     * @return the result of storing the value
     */
    public int setSecretKey(String aSecretKey) { return secretKey.set(aSecretKey); }

    /**
     * Sets the API Version to be used with Amazon
     *
     * @param aValue Amazon API Version
     * @return the result of storing the value
     */
    public int setApiVersion(String aValue) { return apiVersion.set(aValue); }

    /**
     * Sets the Amazon Region
     *
     * @param aValue Amazon Region
     * @return the result of storing the value
     */
    public int setRegion(String aValue) { return region.set(aValue); }

    /**
     * Sets the ServiceName to be used
     *
     * @param aValue ServiceName
     * @return the result of storing the value
     */
    public int setServiceName(String aValue) { return serviceName.set(aValue); }

/**
 * Obtains the AWS Access Key
 * @see MutableText
 * @return Amazon Access Key
 */
    public String getAccessKey() { return accessKey.get(); }

    /**
     * Obtains the AWS Secret Key
     * @see MutableText
     * @return Amazon Secret Key
     */
    public String getSecretKey() { return secretKey.get(); }
    /**
     * Obtains the AWS API Version
     * @see MutableText
     * @return Amazon API Version
     */
    public String getApiVersion() { return apiVersion.get(); }

    /**
     * Obtains the AWS Region
     * @see MutableText
     * @return Amazon Region
     */
    public String getRegion() { return region.get(); }
    
    
    /**
     * Obtains the AWS Service Name
     * @see MutableText
     * @return Amazon service name
     */
    public String getServiceName() { return serviceName.get(); }

    /**
     * Sets the extra headers to use when signing the request
     * @param aHeaders extra headers
     */
    @Override
    public void setExtraHeaders(String aHeaders) {
		super.setExtraHeaders(aHeaders); 
		extraHeaders.set(aHeaders);
    }

    /**
     * Obtains the extra headers to use when signing the request
     * @see MutableText
     * @return extra headers
     */
    @Override
    public String getExtraHeaders() { return extraHeaders.get(); }

    
/**
 * Resets the component and its AWS settings to their defaults
 */

	@Override
	public void reset() throws CryptoException2
	{

		//call base init method
		super.reset();

		super.setContentType("");

		if (signer != null) signer.reset();
		if (accessKey != null) accessKey.clear();
		if (secretKey != null) secretKey.clear();

		if (signatureVersion != null) signatureVersion.set("2");

		if (apiVersion != null) apiVersion.set("2009-04-15");

		if (errorCodePath != null) errorCodePath.set("/Response/Errors/Error/Code");

		if (errorMessagePath != null) errorMessagePath.set("/Response/Errors/Error/Message");

		if (region != null) region.set("us-east-1");

		if (signatureDate != null) signatureDate.clear();

		params = new Vector();
	}

    /*
     * Sub: SignRequest
     *
     * Signs the request in the manner specified through the SignatureVersion property.  
     *
     */
	private int signRequest(String httpmethod, String url) throws CryptoException2 {

		MutableText signature;
		MutableText rawSignature;
		int rv = 0;
		signer.setParams(getParams());
        signer.addParam("Version", apiVersion.get());

		if (signatureVersion.isEqualTo("2"))
		{
			signer.addParam("AWSAccessKeyId", accessKey.get());
			signer.addParam("SignatureVersion", "2");
			signer.addParam("SignatureMethod", "HmacSHA1");

			signer.setSecretKey(getSecretKey());
			signer.sign();
		}
		else if (signatureVersion.isEqualTo("3"))
		{
			MutableText SignData = new MutableText();

			if (signatureDate.length() == 0)
				RequestSigner.formatDate(SignData, 0L);
			else
				SignData.set(signatureDate.get());

			rawSignature = new MutableText();
			signer.hmacEncoded(secretKey, SignData, "SHA-256", rawSignature);

			// inject the signature into the headers sent; the ExtraHeaders property keeps what the caller set
			MutableText newHeader = new MutableText();
			MutableText extraHdrs = new MutableText();

			newHeader.set("X-Amzn-Authorization: AWS3-HTTPS AWSAccessKeyId=");
			newHeader.append(accessKey.get());
			newHeader.append(", Algorithm=HmacSHA256, Signature=");
			newHeader.append(rawSignature.get());
			newHeader.append("\r\n");
			newHeader.append("Date: ");
			newHeader.append(SignData.get());

			extraHdrs.set(getExtraHeaders());
			if (extraHdrs.length() == 0)
				super.setExtraHeaders(newHeader.get());
			else
			{
				// append to the existing headers
				if (!extraHdrs.endsWith("\r\n"))
					extraHdrs.append("\r\n");
				extraHdrs.append(newHeader.get());
				super.setExtraHeaders(extraHdrs.get());
			}
		}
		else if (signatureVersion.isEqualTo("4"))
		{
			signature = new MutableText();

			signVersion4(httpmethod, url, signature);
		    setAuthorization(signature.get());

		}

	  resetTransferState(0L);

	return rv;
  }

    /**
     * Sends a GET request to AWS
     */

	@Override
	public void requestGet(String url) throws CryptoException2 {
		CryptoException2 tex;
		MutableText response = new MutableText();
		MutableText queryUrl = new MutableText();

		if (apiVersion.length() == 0)
			throw(new CryptoException2(601, "You must specify the APIVersion."));

		signer.reset();

		queryUrl.set(url);
		signer.normalizeUrl(queryUrl);
		signRequest("GET", url);

		if (signatureVersion.isEqualTo("4"))
		{
			// the parameters go into the URL as signVersion4 signed them
			MutableText query = new MutableText();
			appendParams(query);
			response.set(queryUrl.get());
			if (query.length() > 0)
				response.append((queryUrl.indexOf("?") < 0 ? "?" : "&") + query.get());
		}
		else
			signer.signUrl(queryUrl.get(), response);

		setUrl(response.get());
		tex = null;

		try { sendGet(1); } catch(CryptoException2 ex) { tex = ex; }

		MutableText res = new MutableText();
		res.set(getResponseContentType());
		boolean isxml = false;
		String s = StringUtil.toText(getResponseBody());
		isxml = s.startsWith("<?xml");

		if (res.indexOf("xml") >= 0 || isxml)
		{
			parseErrors();
		}
		else
			fireTransfer(getResponseBody());

		if (tex != null) throw(tex);
	}

    /**
     * Sends a POST request to AWS
     */
	public int requestPost(String url) throws CryptoException2 {
		int rv = 0;
		CryptoException2 tex;
		MutableText p = new MutableText();

		signRequest("POST", url);

		if (!signatureVersion.isEqualTo("4"))
		signer.signPostData(url, p);

		tex = null;

		try
		{
			if (super.getContentType().length() == 0)
			{
				super.setPostData(p.getBytes());
				super.setContentType("application/x-www-form-urlencoded");
			}

			if (!includeParametersInRequestUri)
				post(url);
			else
			{
				final MutableText response = new MutableText();
				signer.signUrlForMethod(url, response, "POST");
				post(response.get());
			}

		}
	catch(CryptoException2 ex) { tex = ex; }

		boolean isxml = false;

		if (getResponseContentType().indexOf("xml") >= 0)
			isxml = true;
		else if (StringUtil.toText(getResponseBody()).startsWith("<?xml"))
			isxml = true;

		if (isxml)
		{
			parseErrors();
		}
		else
			fireTransfer(getResponseBody());

		if (tex != null) throw(tex);
		return rv;
	}

/**
 * Use signature version 4 to sign the request
 * 
 * @param httpmethod The HTTP method (e.g. GET or POST)
 * @param url The URL currently set for the request
 * @param signature Receives the Authorization header value
 * @return 0
 */
	private int signVersion4(String httpmethod, String url, MutableText signature) {
		// let's see what the user might've provided for some extra headers to sign
		int rv = 0;
		ItemList names = new ItemList();
		ItemList values = new ItemList();
		MutableText t = new MutableText();

		MutableText canhdrs = new MutableText();

		// sign using host, x-amz-date and the hash of the payload

		if (serviceName.length() == 0)
			throw(new CryptoException2(601, "ServiceName must be set."));

		parseHeaders(extraHeaders.get(), names, values);

		// if ExtraHeaders has no Date header, add the signature date

		MutableText sigdate = new MutableText();
		MutableText amzdate = new MutableText();
		RequestSigner.formatDates(sigdate, amzdate);

		if (names.indexOf("Date") == -1)
		{
			names.add("Date");
			values.add(sigdate.get());
		}
		int i = names.indexOf("x-amz-date");
		if (i == -1)
		{
			names.add("x-amz-date");
			values.add(amzdate.get());
		}
		else
		// take the signing date from the x-amz-date value
			amzdate.set(values.get(i));

			t.set("x-amz-");
			t.append(getServiceName());
			t.append("-version");

		if (names.indexOf(t.get()) == -1)
		{
			
			if (textLength(getApiVersion()) == 0)
				throw (new CryptoException2(601, "Please set APIVersion property."));
			names.add(t.get());
			values.add(getApiVersion());
		}

		MutableText hexdigest = new MutableText();
		t.set(getRequestBody());
		hashSha256(t, hexdigest);

			names.add("x-amz-content-sha256");
			values.add(hexdigest.get());

		for (i = 0; i < names.size(); i++)
		{
			if (i > 0)
				canhdrs.append("\r\n");
			canhdrs.append(names.get(i));
			canhdrs.append(":");
			canhdrs.append(values.get(i));
		}

		super.setExtraHeaders(canhdrs.get());

		// split the URL and add the query parameters
		MutableText host2 = new MutableText();
		MutableText path2 = new MutableText();
		MutableText query2 = new MutableText();

		splitUrl(url, host2, path2, query2);

		appendParams(query2);

		// the canonical query lists its parameters sorted by name, then by value
		String[] pairs = query2.get().split("&");
		java.util.Arrays.sort(pairs, java.util.Comparator.comparing((String pair) -> pair.split("=", 2)[0]).thenComparing(pair -> pair));
		query2.set(String.join("&", pairs));

		if (path2.startsWith("/"))
			path2.removeLeading(1);

		MutableText canspec = new MutableText();

		canspec.append(httpmethod);
		canspec.append("\n/");
		canspec.append(path2.get());
		canspec.append("\n");
		canspec.append(query2.get());
		canspec.append("\n");

		names.add("host");
		values.add(host2.get());

		if (compareText(httpmethod, "POST") == 0 && textLength(getContentType()) > 0)
		{
			if (names.indexOf("Content-Type") == -1)
			{
				names.add("Content-Type");
				values.add(getContentType());
			}

		}

		sortHeaders(names, values);

		MutableText signedheaders = new MutableText();
		MutableText hdrname = new MutableText();
		MutableText hdrvalue = new MutableText();

		for (i = 0; i < names.size(); i++)
		{
			hdrname.set(names.get(i));
			hdrvalue.set(values.get(i));
			hdrname.toLowerCase();
			hdrvalue.trimChar(' ');

			canspec.append(hdrname.get());
			canspec.append(":");
			canspec.append(hdrvalue.get());
			canspec.append("\n");

			if ((signedheaders.length()) > 0)
				signedheaders.append(";");
			signedheaders.append(hdrname.get());
		}

		canspec.append("\n");
		canspec.append(signedheaders.get());
		canspec.append("\n");
		canspec.append(hexdigest.get());

		MutableText conscope = new MutableText();
		conscope.append("AWS4-HMAC-SHA256" + "\n");
		conscope.append(amzdate.get());
		conscope.append("\n");

		MutableText credscope = new MutableText();
		t.set(amzdate.get());
		t.keepRange(0, 8);
		credscope.set(t.get());
		credscope.append("/");

			credscope.append(getRegion());

		credscope.append("/");
		credscope.append(getServiceName());
		credscope.append("/aws4_request");
		conscope.append(credscope.get());
		conscope.append("\n");

		MutableText hashedcan = new MutableText();
		hashSha256(canspec, hashedcan);

		conscope.append(hashedcan.get());

		// compute the signing key
		MutableText skey = new MutableText();
		MutableText hmac = new MutableText();

		skey.append("AWS4");
		skey.append(getSecretKey());
		hmacSha256(skey, t.get(), hmac);

		skey.set(hmac.get(), hmac.length());
		hmacSha256(skey, getRegion(), hmac);

		skey.set(hmac.get(), hmac.length());
		hmacSha256(skey, getServiceName(), hmac);

		skey.set(hmac.get(), hmac.length());
		hmacSha256(skey, "aws4_request", hmac);

		skey.set(hmac.get(), hmac.length());
		// sign the string to sign
		hmacSha256(skey, conscope.get(), hmac);

		// calculate final signature
		MutableText sig = new MutableText();
		encodeBytes(hmac, sig);

		// now build the header:
		//
		// AWS4-HMAC-SHA256 Credential=[accesskey]/[scope],
		//	SignedHeaders=[sorted list of headers],
		//	Signature=[signature]

		signature.set("AWS4-HMAC-SHA256 Credential=");
		signature.append(getAccessKey());
		signature.append("/");
		signature.append(credscope.get());

		signature.append(",SignedHeaders=");
		signature.append(signedheaders.get());
		signature.append(",Signature=");
		signature.append(sig.get());

		return rv;
	}

	/**
	 * Split a URL into parts
	 * 
	 * @param url The URL to split
	 * @param host The host name
	 * @param path The URL path
	 * @param query The query value
	 * @return 0
	 */
	private int splitUrl(String url, MutableText host, MutableText path, MutableText query) {
		int rv = 0;

		UrlComponent utils = new UrlComponent(null, new Object());
		utils.setUrl(url);

		host.set(utils.getHost());
		path.set(utils.getPath());
		int i = path.indexOf("?");
		if (i != -1)
		{
			query.append(path);
			path.keepRange(0, i);
			query.dropFirst(i + 1);
		}
		return rv;
	}

	/**
	 * Append params, encoded, to the current query string
	 * 
	 * @param aQuery The current query string
	 */

	private void appendParams(MutableText aQuery) {
		NameValuePair3 param;

		for (int i = 0; i < params.size(); i++)
		{
			param = (NameValuePair3)params.get(i);
			if (aQuery.length() > 0)
				aQuery.append("&");
			aQuery.append(RequestSigner.encode(param.getName()));
			aQuery.append("=");
			aQuery.append(RequestSigner.encode(param.getValue()));
		}
	}

	/**
	 * Parse headers into name/values pairs
	 * 
	 * @param headers The headers to parse
	 * @param names Output container, appends the header name
	 * @param values Output container, appends the header value
	 * @return 0
	 */
	private int parseHeaders(String headers, ItemList names, ItemList values) {
		int rv = 0;

		MutableText name = new MutableText();
		MutableText value = new MutableText();
		int i;
		ItemList list = new ItemList();
		
		splitToList(headers, "\r\n", list);
		
		for (int idx = 0; idx < list.size(); idx++)
		{
			name.set(list.get(idx));
			value.set(list.get(idx));
			i = name.findChar(':');
			if (i != -1)
			{
				name.keepRange(0, i);
				value.dropFirst(i + 1);
				name.trim();
				value.trim();
			}
			names.add(name.get());
			values.add(value.get());
		}
		return rv;
	}

	/**
	 * Copies the non-empty tokens of a string into a list
	 * 
	 * @param src The source string
	 * @param token Indicating string to split on
	 * @param dest The destination list, cleared first
	 */
	public static void splitToList(String src, String token, ItemList dest) {
		dest.clear();
		String[] s = StringUtil.split(src, token);
		for (int i=0;i<s.length;i++) {
			if (s[i].length()>0) dest.add(s[i]);
		}
	}

	/**
	 * Sort headers
	 * 
	 * @param names The array of header names to sort
	 * @param values The corresponding header values to sort
	 * @return 0
	 */
	private int sortHeaders(ItemList names, ItemList values) {
		int rv = 0;
		int i;
		int j;

		MutableText str1 = new MutableText();
		MutableText str2 = new MutableText();
		MutableText sty1 = new MutableText();
		MutableText sty2 = new MutableText();

		for (i = 0; i < (names.size() - 1); i++)
		{
			for (j = i + 1; j < names.size(); j++)
			{
				str1.set(names.get(i));
				str2.set(names.get(j));
				sty1.set(values.get(i));
				sty2.set(values.get(j));

				if (RequestSigner.compare(str1.get(), str2.get()) > 0)
				{
					names.set(i, str2.get());
					names.set(j, str1.get());
					values.set(i, sty2.get());
					values.set(j, sty1.get());
				}
			}
		}
		return rv;
	}

    /**
     * Computes the SHA-256 hash on the given data
     * 
     * @see MutableText
     * @param input Data to hash
     * @param hexdigest The hash in hex format
     * @return 0
     */
	private int hashSha256(MutableText input, MutableText hexdigest) {
		int rv = 0;

		byte[] data = StringUtil.toBytes(input.get());
		byte[] result = new byte[0];

		try
		{
			result = HashUtil.digest("sha-256", data);
		}
		catch(Exception ex) {
			throw(new CryptoException2(601, "Error when using hashing data with hash method 'sha-256'."));
		}

		MutableText temp = new MutableText();
		temp.set(result);

		encodeBytes(temp, hexdigest);
		return rv;
	}

    /**
     * Encodes the given data to hex format
     * 
     * @see MutableText
     * @param input Data to encode
     * @param output Return value will be appended here
     * @return 0
     */
	private int encodeBytes(MutableText input, MutableText output)
	{
		int rv = 0;
		// must encode result to a hex string
		output.append(StringUtil.fromBytes(StringUtil.encode(8, StringUtil.toBytes(input.get()), false), "US-ASCII"));
		return rv;
	}

	/**
	 * Get a HmacSHA256 hash
	 * 
	 * @see MutableText
	 * @param seasoning The key
	 * @param message Message to sign
	 * @param encoded Encoded hash
	 */
	private void hmacSha256(MutableText seasoning, String message, MutableText encoded) {
		MutableText msg = new MutableText();
		MutableText data = new MutableText();
		msg.set(seasoning.get(), seasoning.length());
		data.set(message);
		encoded.clear();
		signer.hmac(msg, data, "SHA-256", encoded, false);
	}

	/**
	 * Reads error messages returned from AWS and throws them
	 * 
	 * @return 0
	 */
	private int parseErrors()
	{
		int rv = 0;
		this.responseParsed = true;
		String outxml = StringUtil.decodeText(getResponseBody());
		if (textLength(outxml) == 0) return 0;
		
		xml.reset();
		xml.setInput(outxml);
		
		MutableText errs = new MutableText();

		if ((errorCodePath.length()) > 0 && xml.hasPath(errorCodePath.get()))
		{
			xml.setPath(errorCodePath.get());
			// get the value
			errs.set(xml.getText());
			errs.append(':');
		}

		if ((errorMessagePath.length()) > 0 && xml.hasPath(errorMessagePath.get()))
		{
			xml.setPath(errorMessagePath.get());
			// get the value
			errs.append(xml.getText());
		}

		if (errs.length() > 0)
			throw(new CryptoException2(601, errs.get()));

		// this is the common method for errors in the XML
		if (xml.hasPath("/Errors/Error/Code"))
		{
			xml.setPath("/Errors/Error/Code");
			errs.set(xml.getText());
			errs.append(':');
		}
		if (xml.hasPath("/Errors/Error/Message"))
		{
			xml.setPath("/Errors/Error/Message");
			errs.append(xml.getText());
		}

		if (errs.length() > 0)
			throw(new CryptoException2(601, errs.get()));

		return rv;
	}
    
    /**
     * Handles the class-specific properties; other properties go to the base class
     *
     * @param info the property request
     * @return the property value when it is read, otherwise an empty string
     */

	@Override
	protected String handleProperty(ConfigLine info) throws CryptoException2 {
                if (info.isNamed("APIVersion"))
                {
                        if (info.isGet())  {
                        	return apiVersion.get();
                        } else {
                            apiVersion.set(info.getValue());
                        }
                        return "";
                }

                if (info.isNamed("ErrorCodePath"))
                {
                        if (info.isGet())  {
                        	return errorCodePath.get();
                        } else {
                        	errorCodePath.set(info.getValue());
                        }
                        return "";
                }

                if (info.isNamed("ErrorMessagePath"))
                {
                        if (info.isGet()) {
                        	return errorMessagePath.get();
                        } else {
                        	errorMessagePath.set(info.getValue());
                        }
                        return "";
                }

                if (info.isNamed("SentHeaders"))
                {
                        if (!isTransferredRequest()){
                               throw(new CryptoException2(601, "You must set TransferredRequest to On first."));
                        }

                        if (info.isGet()){
                        	return StringUtil.toText(sentHeaders);
                        }
                        return "";
                }

                if (info.isNamed("FullRequest"))
                {
                        if (!isTransferredRequest()){
                             throw(new CryptoException2(601, "You must set TransferredRequest to On first."));
                        }
                        if (info.isGet())
                        {
                               return StringUtil.toText(sentHeaders) + StringUtil.toText(this.sentBody.getBytes()) ;
                        }
                        return "";
                }
                if (info.isNamed("FullResponse"))
                {
                        if (info.isGet())
                        {
        				 	return ( super.getStatusLine() + "\r\n" + super.getResponseHeaders() + "\r\n" + StringUtil.toText(super.getResponseBody()));
                        }
                        return "";
                }

                if (info.isNamed("SignatureVersion"))
                {
                        if (info.isGet())  {
                                return signatureVersion.get();
                        } else {
                        	signatureVersion.set(info.getValue());
                        }
                        return "";
                }

                if (info.isNamed("SignatureDate"))
                {
                        if (info.isGet()) {
                        		return signatureDate.get();
                        } else {
                        	signatureDate.set(info.getValue());
                        }
                        return "";
                }

                if (info.isNamed("Region"))
                {
                        if (info.isGet())
                        { 	
                               return( getRegion());
                        } else {
                            setRegion(info.getValue());
                        }
                        return "";
                }

                if (info.isNamed("ServiceName"))
                {
                        if (info.isGet()) { 
                        	return getServiceName();
                        } else {
                            setServiceName(info.getValue());
                        }
                        return "";
                }

                if (info.isNamed("IncludeParametersInRequestURI"))
                {
                        if (info.isGet()) {
                        	return "" + includeParametersInRequestUri;
                        } else {
                        	includeParametersInRequestUri = info.getBoolean();
                        }
                        return "";
                }
                return super.handleProperty(info);
	}

	@Override
	public void fireConnected(int statusCode, String description)
	{
		if (callback != null) callback.onConnected(statusCode, description);
	}
	@Override
	public void fireConnectionStatus(String event, int statusCode, String description, String extra) {
		if (callback != null) callback.onConnectionStatus(event, statusCode, description);
	}
	@Override
	public void fireRedirect(String location, boolean[] accept) {
		if (callback != null) callback.onRedirect(location, accept);
	}
	@Override
	public void fireDisconnected(int statusCode, String description) {
		if (callback != null) callback.onDisconnected(statusCode, description);
	}
	@Override
	public void fireHeader(String field, String value) {
		if (callback != null && owner == null) callback.onHeader(field, value);
	}
	@Override
	public void fireSetCookie(String name, String value, String expires, String domain,
			String path, boolean secure) {
		if (callback != null && owner == null)
			callback.onSetCookie(name, value, expires, domain, path, secure);
	}
	@Override
	public void fireError(int errorCode, String description) {
		if (callback != null) callback.onError(errorCode, description);
	}
	@Override
	public void fireStatus(String httpVersion, int statusCode, String description) {
		if (callback != null) callback.onStatus(httpVersion, statusCode, description);
	}
	@Override
	public void fireTransfer(byte[] text) {
		if (callback != null) callback.onTransfer(text);
	}
	@Override
	public void fireStartTransfer(String text) {
		if (callback != null) callback.onStartTransfer(text);
	}
	@Override
	public void fireServerCertificate(String first, String second, String third, boolean accept) {
		if (callback != null) callback.onServerCertificate(first, second, third, accept);
	}
	@Override
	public void fireServerCertificateText(String text) {
		if (callback != null) callback.onServerCertificate("", text, "", false);
	}
	@Override
	public void fireEndTransfer(String text) {
		if (callback != null) callback.onEndTransfer(text);
	}
	@Override
	public void fireHeaderList(String name, String[] values) {
		if (callback != null) callback.onHeaderList(name, values);
	}
	@Override
	public void fireSslStatus(String message) {
		if (callback != null) callback.onSslStatus(message);
	}
	@Override
	public void fireLog(String message) {
		if (callback != null) callback.onLog(message);
	}
	@Override
	public void fireDebug(String message) {
		if (callback != null) callback.onDebug(message);
	}
	@Override
	public void fireRequestHeader(String field, String value) {
		if (callback != null) callback.onRequestHeader(field, value);
	}
	@Override
	public void fireClientCertificate(String first, String second, String third, boolean accept) {
		if (callback != null) callback.onClientCertificate(first, second, third, accept);
	}
	@Override
	public void fireClientCertificateText(String text) {
		if (callback != null) callback.onClientCertificate("", text, "", false);
	}
	@Override
	public void fireResponseHeader(String field, String value) {
		if (callback != null) callback.onResponseHeader(field, value);
	}
}

/*
 * Builds, signs and sends HTTP requests to a web service and parses each response as JSON or XML,
 * choosing by its Content-Type. There are two signing paths: query-string signing, where
 * addSignatureParams loads fixed parameters into the RequestSigner and executeRequest has it sign
 * the URL; and header signing, where signRequest builds a canonical request from the verb,
 * resource path, query and header lists and adds an Authorization header. The endpoint URL is
 * either set directly or rebuilt from the HTTPS flag, service and region. jsonMode is set after
 * each response and steers every later value lookup. Server errors are rethrown as "code:message"
 * text read from the configured error tag paths.
 */
package MisaZo;

public class SimpleDbRequest extends HttpComponent {

	/**
	 * Parser for XML responses; it is reset before each request and reused by the value lookups
	 * and by error extraction.
	 */
	protected XmlReader xmlResponse;
	private JsonReader jsonResponse;
	
	// props and data
	private MutableText accessKeyId = new MutableText();
	private MutableText secretAccessKey = new MutableText();
	private MutableText apiVersion = new MutableText();
	private MutableText endpointUrl = new MutableText();
	private MutableText errorCodeTag = new MutableText();
	private MutableText errorMessageTag = new MutableText();
	/**
	 * Set by interrupt and consumed by checkInterrupted.
	 */
	private boolean interruptRequested;
	/**
	 * True when the last response's Content-Type contained "/json"; appendResponseValue and
	 * getResponseIntField read from the JSON parser instead of the XML one while it is set.
	 */
	private boolean jsonMode;
	/**
	 * When false, getResponseForRequest rejects request bodies and sends unsigned URLs as given.
	 */
	protected boolean signCustomRequest;
	/**
	 * Verb used by getResponseForRequest; when it is empty or not one of the five dispatchMethod
	 * knows, the body is sent with PUT and a bare URL with GET.
	 */
	protected MutableText httpMethod = new MutableText();

	// helpers
	protected RequestSigner signer = new RequestSigner();
	/**
	 * Holds the parent only when it is a ComponentOwner; otherwise it stays null.
	 */
	private ComponentOwner sessionRequest = null;
	private boolean useHttps;
	private MutableText service = new MutableText();
	private MutableText region = new MutableText();
	private MutableText resourcePath = new MutableText();
	private MutableText httpVerb = new MutableText();
	/**
	 * headerNames/headerValues and paramNames/paramValues are parallel lists: entry i of one
	 * belongs to entry i of the other, so they are always added and cleared together.
	 */
	private ItemList headerNames = new ItemList();
	private ItemList headerValues = new ItemList();
	private ItemList paramNames = new ItemList();
	private ItemList paramValues = new ItemList();
	/**
	 * Scratch buffer that urlEncode clears and reuses on each call.
	 */
	private MutableText encodeBuffer = new MutableText();
	
	/*
	 * *******************************
	 * ctor, init, properties
	 * 
	 */

	public SimpleDbRequest(Object parent, Object listener) {
		
		super(parent, listener);

		if (parent instanceof ComponentOwner) {
			sessionRequest = (ComponentOwner) parent;
		}

		// xml and json support
		xmlResponse = new XmlReader(null, this);
		// Both parsers are created up front so that executeRequest and the lookups can reset them
		// without null checks.
		jsonResponse = new JsonReader(null, this);

		// handle normal settings reset
		signCustomRequest = true;
		interruptRequested = false;
		jsonMode = false;
	}

	/**
	 * Hands the response content to the base class; the result is always 0.
	 */
	protected int handleResponse(ResponseData response) {
		
		super.applyResponse(response.getContent());
				
		return 0;
	}

	protected String getEndpointUrl() {

		return this.endpointUrl.getText();
	}

	protected String getApiVersion() {

		return this.apiVersion.getText();
	}

	public String getAccessKeyId() {

		return this.accessKeyId.getText();
	}

	public String getSecretAccessKey() {

		return this.secretAccessKey.getText();
	}

	protected int setApiVersion(String s) {

		return this.apiVersion.setText(s);
	}

	protected int setEndpointUrl(String s) {

		return this.endpointUrl.setText(s);
	}

	protected int setErrorCodeTag(String s) {

		return this.errorCodeTag.setText(s);
	}

	protected int setErrorMessageTag(String s) {

		return this.errorMessageTag.setText(s);
	}

	/**
	 * The value is stored and then trimmed in place; ret is never changed, so the result is always
	 * 0.
	 */
	public int setSecretAccessKey(String value) throws CryptoException2 {

		int ret = 0;
		secretAccessKey.setText(value);
		secretAccessKey.trim();
		
		return ret;
	}

	public int setAccessKeyId(String value) throws CryptoException2 {

		int ret = 0;
		accessKeyId.setText(value);
		accessKeyId.trim();
		
		return ret;
	}

	/**
	 * Clears the signer first so parameters from an earlier request don't leak into this
	 * signature, then loads the four fixed version-2 parameters and sorts them. signQueryString
	 * adds the query's own pairs after this.
	 */
	protected int addSignatureParams() {

		int ret = 0;
		signer.clearParams();
		signer.addParam("AWSAccessKeyId", accessKeyId.getText());
		signer.addParam("Version", apiVersion.getText());
		signer.addParam("SignatureVersion", "2");
		signer.addParam("SignatureMethod", "HmacSHA1");
		signer.sortParams();
		signer.setSecretKey(getSecretAccessKey());
		
		return ret;
	}

	/**
	 * Called by executeRequest when setResponse is true: the body length, buffer size, redirect
	 * mode and method return to their defaults, and both parsers are emptied with validation on.
	 */
	protected int resetDefaults() {

		// restore the connection defaults (the timeout stays the one the caller set)
		setExtraHeaders("");
		setContentLength(0L);
		setBufferSize(64000);
		setRedirectMode(1);
		setRequestMethod("GET");
		resetRequest();

		// reset XML helpers
		xmlResponse.reset();
		xmlResponse.setValidate(true);

		// reset JSON helpers
		jsonResponse.reset();
		jsonResponse.setValidate(true);
		
		return 0;
	}

	protected void encodeUnreserved(String input, MutableText output){
		// encode everything but A-Z, a-z, 0-9, '-', '.', '_', '~'
		output.appendEncoded(input, new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, true, true, false, true, true, true, true, true, true, true, true, true, true, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false, false, true, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false, true, false});
	}

	/*
	 * *******************************
	 * query building
	 * 
	 */

	protected void appendParam(String name, String value, MutableText sb) {

		// param not set?
		if (textLength(value) == 0)
			return;

		// A missing value drops the whole pair, separator included; "&" goes in only when sb
		// already has content, so appending B="x" to "A=1" gives "A=1&B=x".
		if (sb.length() > 0)
			sb.append("&");

		if (textLength(name) > 0) {
			sb.append(name);
			sb.append('=');
			encodeUnreserved(value, sb);
		}
	}

	/**
	 * Adds the current time, formatted by RequestSigner, as an encoded Timestamp pair; if the
	 * formatted text is empty, nothing is added.
	 */
	protected void appendTimestamp(MutableText sb){

		MutableText buf = new MutableText();

		RequestSigner.formatTimestamp(buf);
		appendParam("Timestamp", buf.getText(), sb);
	}


	/**
	 * The lookup path is format and param1 joined with nothing between them.
	 */
	protected void appendFormattedParam(String format, String param1, MutableText strValue) {

		MutableText fparam = new MutableText();

		fparam.append(format);
		fparam.append(param1);
		appendResponseValue(fparam.getText(), strValue);
	}

	/**
	 * Despite its name, this replaces strValue rather than appending to it: it is cleared first
	 * and stays empty when the path is missing.
	 */
	protected void appendResponseValue(String param, MutableText strValue) {

		strValue.clear();
		
		if (jsonMode) {
			if (jsonResponse.hasPath(param)) {
				jsonResponse.selectPath(param);
				strValue.setText(jsonResponse.getText());
				
				// A JSON null reads back as empty, and a quoted string such as "abc" comes back
				// without its quotes.
				if (strValue.equalsText("null"))
					strValue.clear();
				
				// strip enclosing quotes
				if (strValue.startsWith("\"") == true && strValue.endsWith("\"") == true) {
					strValue.keepRange(1, strValue.length() - 1);
				}
			}
		} 
		else {
			if (xmlResponse.hasPath(param)) {
				xmlResponse.selectPath(param);
				strValue.setText(xmlResponse.getText());
			}
		}
	}

	/**
	 * Turns a 0-based index into the 1-based form of the path: format "/Items/Item", index 0 and
	 * param "Name" give "/Items/Item[1]/Name".
	 */
	protected void appendIndexedParam(String format, int index, String param, MutableText strValue) {

		MutableText fparam = new MutableText();

		// use 1-based indexes
		index++;
		fparam.setText(format);
		fparam.append("[");
		fparam.append(index);
		fparam.append("]/");
		fparam.append(param);

		// get the value
		appendResponseValue(fparam.getText(), strValue);
	}

	/**
	 * Unlike appendResponseValue, this does not check the path with hasPath first, so what a
	 * missing field returns is up to the parser.
	 */
	protected int getResponseIntField(String field) {

		if (jsonMode) {
			jsonResponse.selectPath(field);
			return jsonResponse.getInt();
		}
		else {
			xmlResponse.selectPath(field);
			return xmlResponse.getInt();
		}
	}

	/*
	 * *******************************
	 * http request building and dispatching
	 * 
	 */

	protected int executeGet() throws CryptoException2 {

		// Always resets the connection defaults and signs the URL.
		return execute("GET", true, true);
	}

	protected int execute(String httpMethod, boolean setResponse, boolean signIt) throws CryptoException2 {

		return executeRequest(httpMethod, setResponse, signIt, null);
	}

	/**
	 * Clears jsonMode and both parsers before sending, so error extraction and the later parse
	 * never see the previous response. With signIt, a "?" is added and the signer appends the
	 * signed query. origUrl, when not empty, replaces the endpoint as the URL base. A method other
	 * than the five matched below sends nothing. The result is always 0.
	 */
	protected int executeRequest(String httpMethod, boolean setResponse, boolean signIt, String origUrl) throws CryptoException2 {

		int retval = 0;

		// assume xml until the response content type is known
		jsonMode = false;

		if (setResponse)
			resetDefaults(); // reset all

		// reset response helpers
		jsonResponse.reset();
		jsonResponse.setValidate(true);
		xmlResponse.reset();
		xmlResponse.setValidate(true);

		try {
			// sign the request before using connection to execute it
			MutableText buf = new MutableText();

			// was a url already prepared for us?
			if (origUrl != null && textLength(origUrl) > 0)
				buf.append(origUrl);
			else
				buf.append(getEndpointUrl());

			if (signIt) {
				buf.append("?");

				// sign the uri now
				signer.signUrl(getEndpointUrl(), buf, httpMethod);
			}

			// send the request with the given http method
			MutableText httpMethodBuffer = new MutableText();

			httpMethodBuffer.setText(httpMethod);
			if (httpMethodBuffer.equalsText("GET")) {
				get(buf.getText());
			} else if (httpMethodBuffer.equalsText("POST")) {
				post(buf.getText());
			} else if (httpMethodBuffer.equalsText("PUT")) {
				put(buf.getText());
			} else if (httpMethodBuffer.equalsText("DELETE")) {
				delete(buf.getText());
			} else if (httpMethodBuffer.equalsText("HEAD")) {
				head(buf.getText());
			}
		} catch (CryptoException2 e) {
			// server returned an http status code
			// see if the response has an error message
			MutableText message = new MutableText();
			MutableText tmpStr = new MutableText();

			// An empty error body means there is nothing to extract, so the original exception is
			// rethrown below.
			tmpStr.setBytes(getResponseForRequestBody());
			if (tmpStr.length() != 0) {
				// treat as xml unless it has the json content-type header
				jsonMode = isJsonContentType();

				if (jsonMode) {
					// extract error from json
					jsonResponse.parse(tmpStr.getText());
					MutableText tmpStr2 = new MutableText();

					// The code part and its colon appear only when the code tag is found, so a
					// code of "Bad" with message "x" gives "Bad:x", and a message alone gives just
					// "x". Either way it is thrown with code 601.
					appendResponseValue(errorCodeTag.getText(), tmpStr2);
					if (tmpStr2.length() > 0) {
						message.setText(tmpStr2.getText());
						message.append(':');
					}

					tmpStr2.clear();
					appendResponseValue(errorMessageTag.getText(), tmpStr2);
					message.append(tmpStr2.getText());
				} else {
					// extract error from xml
					try {
					xmlResponse.parse(tmpStr.getText());
					} catch (CryptoException2 notXml) {
						// the body is in another format (a proxy's HTML page): the status stands
						throw e;
					}
					if (xmlResponse.hasPath(errorCodeTag.getText())) {
						xmlResponse.selectPath(errorCodeTag.getText());
						message.setText(xmlResponse.getText());
						message.append(':');
					}

					if (xmlResponse.hasPath(errorMessageTag.getText())) {
						xmlResponse.selectPath(errorMessageTag.getText());
						message.append(xmlResponse.getText());
					}
				}
			}

			if (message.length() == 0) {
				// server responded with no error message or was in another
				// format, throw original exception
				throw e;
			} else {
				// server responded with error message so throw that in the
				// exception
				throw new CryptoException2(601,
						message.getText());
			}
		}

		// determine response format
		jsonMode = isJsonContentType();

		if (jsonMode) {
			jsonResponse.parse(StringUtil.toText(getResponseForRequestBody()));
		} else {
			xmlResponse.parse(StringUtil.toText(getResponseForRequestBody()));
		}

		return retval;
	}

	/**
	 * Converts the text to bytes and sets it as the post data for the next request; returns 0.
	 */
	protected int setRawBody(String data) throws CryptoException2 {

		setPostData(StringUtil.toBytes(data));

		return 0;
	}

	protected int setRawBodyFromBuilder(MutableText data) throws CryptoException2 {

		setPostData(StringUtil.toBytes(data.getText()));

		return 0;
	}

	/**
	 * The flag is raised before the base interrupt so that a later checkInterrupted reports it.
	 */
	@Override
	public void interrupt() throws CryptoException2 {

		interruptRequested = true;
		super.interrupt();
	}

	/**
	 * Clearing the flag before throwing means one interrupt produces one exception with code 301.
	 */
	protected void checkInterrupted() throws CryptoException2 {

		// interrupt the connection if requested
		if (interruptRequested == true) {
			interruptRequested = false;
			throw new CryptoException2(301, "Interrupted.");
		}
	}

	/*
	 * *******************************
	 * RequestData support, Signature generation
	 * 
	 *
	 */

	public String getResponseForRequest(String url, String requestData, String apiVersion) throws CryptoException2 {

		// use custom api version if provided
		if (apiVersion != null) {
			// A null apiVersion keeps the current version.
			setApiVersion(apiVersion);
		}

		if (requestData != null && textLength(requestData) > 0) {
			// sign custom request?
			if (signCustomRequest == false) {
				throw new CryptoException2(601, "This component only supports GETs. You cannot use this method to PUT custom requests containing RequestData.");
			}

			setRawBody(requestData);

			// Sends the body with the HTTPMethod property's verb, or with PUT when that is empty
			// or unrecognized.
			if (httpMethod.length() == 0 || dispatchMethod(httpMethod, url) != true) {
				put(url);
			}
		} else {
			// was a signed url supplied?
			MutableText buf = new MutableText();

			buf.setText(url);

			// A URL with no "Signature=" in it is signed and sent as a GET through
			// signQueryString, which returns the body itself; URLs that are already signed, or all
			// URLs when signing is off, are sent as given.
			if (buf.indexOf("Signature=") == -1
					&& signCustomRequest == true) {
				// add signature
				return signQueryString(url);
			} else {
				if (httpMethod.length() == 0 || dispatchMethod(httpMethod, url) != true) {
					get(url);
				}
			}
		}

		return StringUtil.toText(getResponseForRequestBody());
	}

	private String signQueryString(String queryString) throws CryptoException2 {

		addSignatureParams();

		MutableText path = new MutableText();
		MutableText query = new MutableText();

		path.setText(queryString);
		query.setText(queryString);

		int queryOffset = path.indexOf("?");
		if (queryOffset > -1) {
			query.removeFirst(queryOffset + 1);
			path.keepRange(0, queryOffset);
		}

		Tokenizer st = new Tokenizer();
		setEndpointUrl(path.getText());
		st.tokenize(query.getText(), "&");

		while (st.hasMoreTokens()) {
			Tokenizer st2 = new Tokenizer();
			st2.tokenize(st.nextToken(), "=");
			String name = st2.nextPart();
			String value = st2.nextPart();
			
			if (textLength(name) != 0 && textLength(value) != 0)
				signer.addParam(name, value);
		}

		executeGet();

		return StringUtil.toText(getResponseForRequestBody());
	}

	/**
	 * Re-parses the stored body as XML on every call, whatever jsonMode says, and returns null
	 * when the path is absent.
	 */
	public String extractXmlValue(String field) throws CryptoException2 {

		// reset previous stuff
		xmlResponse.setValidate(true);
		xmlResponse.parse(StringUtil.toText(getResponseForRequestBody()));

		if (xmlResponse.hasPath(field)) {
			xmlResponse.selectPath(field);
			return xmlResponse.getText();
		}

		return null;
	}

	/**
	 * Returns false for any other verb so that callers can fall back to their default method.
	 */
	public boolean dispatchMethod(MutableText httpMethod, String endpoint) {
		if (httpMethod.equalsText("DELETE")) {
			delete(endpoint);
			return true;
		} else if (httpMethod.equalsText("GET")) {
			get(endpoint);
			return true;
		} else if (httpMethod.equalsText("HEAD")) {
			head(endpoint);
			return true;
		} else if (httpMethod.equalsText("POST")) {
			post(endpoint);
			return true;
		} else if (httpMethod.equalsText("PUT")) {
			put(endpoint);
			return true;
		}

		return false;
	}

	/*
	 * *******************************
	 * props
	 * 
	 */

	@Override
	protected String handleProperty(ConfigLine pe) throws CryptoException2 {

		// Setting TransferredData is accepted and ignored.
		if (pe.isName("TransferredData")) {
			if (pe.isGet())
				return StringUtil.toText(getResponseForRequestBody());
			else
				return "";
		} else if (pe.isName("TransferredHeaders")) {

			// A set of TransferredHeaders falls through to the base class handler below.
			if (pe.isGet())
				return getHeadersText();
		} else if (pe.isName("SignCustomRequest")) {

			if (pe.isGet())
				return signCustomRequest ? "True" : "False";
			else
				signCustomRequest = pe.getBoolean();
			
			return "";
		} else if (pe.isName("APIVersion")) {

			if (pe.isGet())
				return apiVersion.getText();
			else
				apiVersion.setText(pe.getValue());

			return "";
		} else if (pe.isName("SentHeaders")) {

			// SentHeaders and FullRequest need TransferredRequest on for reads and writes alike,
			// since the check comes before isGet.
			if (isTransferredRequest() != true)
				throw new CryptoException2(601,
						"You must set TransferredRequest to On first.");

			if (pe.isGet())
				return StringUtil.toRawText(sentHeaders);

			return "";
		} else if (pe.isName("HTTPMethod")) {

			if (pe.isGet())
				return httpMethod.getText();
			else
				httpMethod.setText(pe.getValue());

			return "";

		} else if (pe.isName("FullRequest")) {

			if (isTransferredRequest() != true)
				throw new CryptoException2(601,
						"You must set TransferredRequest to On first.");

			if (pe.isGet())
				return StringUtil.toRawText(sentHeaders) + StringUtil.toRawText(sentBody.toBytes());

			return "";
		}
		else if (pe.isName("FullResponse")) {

			// Status line, headers and body, separated by CRLF.
			if (pe.isGet())
				return super.getStatusLine() + "\r\n" + super.getHeadersText() + "\r\n" + StringUtil.toText(super.getResponseForRequestBody());

			return "";
		}
		else if (pe.isName("URL")) {

			if (pe.isGet())
				return getEndpointUrl();

			// set the endpoint
			setEndpointUrl(pe.getValue());

			return "";
		}

		// default
		return super.handleProperty(pe);
	}

	/*
	 * *******************************
	 * getters and setters
	 * 
	 */

	public boolean isHttps() {
		return useHttps;
	}

	public String getService() {
		return service.getText();
	}

	public String getRegion() {
		return region.getText();
	}

	public String getResourcePath() {
		return resourcePath.getText();
	}

	public String getHttpVerb() {
		return httpVerb.getText();
	}

	/**
	 * The endpoint is rebuilt only when the flag actually changes.
	 */
	public void setHttps(boolean value) {
		if (useHttps != value) {
			useHttps = value;
			updateEndpoint();
		}
	}

	/**
	 * The service is lowercased before it is used in the host and in the signing scope and header
	 * names.
	 */
	public void setService(String value) {
		service.setText(value);
		service.toLowerCase();
		updateEndpoint();
	}

	public void setRegion(String value) {
		region.setText(value);
		updateEndpoint();
	}

	public void setResourcePath(String value) {
		resourcePath.setText(value);
	}

	public void setHttpVerb(String value) {
		httpVerb.setText(value);
	}

	/*
	 * *******************************
	 * Get request
	 * 
	 */

	public void executeWithQuery() {
		// Builds endpoint + resourcePath + "?" + the already encoded pairs, and sends with the
		// httpVerb property. setResponse and signIt are false, so the defaults are not reset and
		// no query signing happens; headers added by signRequest go out through appendHeaders.
		MutableText origUrl = new MutableText();

		origUrl.append(getEndpointUrl());
		origUrl.append(getResourcePath());

		if (paramNames.size() > 0) {
			origUrl.append("?");

			for (int i = 0; i < paramNames.size(); i++) {
				if (i > 0) {
					origUrl.append("&");
				}

				// params names/values are already escaped
				origUrl.append(paramNames.get(i));
				origUrl.append("=");
				origUrl.append(paramValues.get(i));
			}
		}

		// note this leave the signing to custom code
		executeRequest(getHttpVerb(), false, false, origUrl.getText());
	}

	/*
	 * *******************************
	 * STATIC/INTERNAL ROUTINES
	 * 
	 */

	private boolean hasHeader(String header) {
		// Linear scan of the header list, using compareText for the name match.
		for (int i = 0; i < headerNames.size(); i++) {
			if (compareText(headerNames.get(i), header) == 0) {
				return true;
			}
		}

		return false;
	}

	private boolean isJsonContentType() {
		MutableText buf = new MutableText();

		// An absent header leaves buf empty, which counts as not JSON.
		getHeaderValue("Content-Type", buf);

		return buf.contains("/json");
	}

	private void appendHeaderValue(MutableText sb, String header) {
		// Only the first matching header's value is appended.
		for (int i = 0; i < headerNames.size(); i++) {
			if (compareText(headerNames.get(i), header) == 0) {
				sb.append(headerValues.get(i));
				break;
			}
		}
	}

	private void updateEndpoint() {
		MutableText buf = new MutableText();

		buf.append(useHttps ? "https://" : "http://");
		buf.append(service.getText());
		buf.append(".");
		buf.append(region.getText());
		buf.append(".amazonaws.com/");

		setEndpointUrl(buf.getText());
	}

	private void extractHost(MutableText sb) {
		MutableText buf = new MutableText();
		
		buf.setText(getEndpointUrl());

		int start = buf.indexOf("://");
		if (start > 0) {
			start += 3;

			// extract the host
			int end = buf.indexOf("/", start);
			if (end < 0)
				end = buf.length();

			buf.keepRange(start, end);

			sb.append(buf.getText());
		}
	}

	private void appendQueryParams(MutableText sb) {

		// Forms the canonical query line: the pairs in insertion order, joined by "&" and ended
		// with a newline. An empty list gives just the newline.
		for (int i = 0; i < paramNames.size(); i++) {
			if (i > 0) {
				sb.append("&");
			}

			// params names/values are already escaped
			sb.append(paramNames.get(i));
			sb.append("=");
			sb.append(paramValues.get(i));
		}

		// append new line terminated message
		sb.append("\n");
	}

	protected void clearQueryParams() {
		paramNames.clear();
		paramValues.clear();
	}

	protected void clearHeaders() {
		headerNames.clear();
		headerValues.clear();
	}

	/**
	 * Skipped when value equals exclude, so addIntParam("Max", 0, 0) adds nothing. The name is
	 * encoded and the number is stored as it is.
	 */
	protected void addIntParam(String name, int value, int exclude) {
		if (value != exclude) {
			paramNames.add(urlEncode(name));
			paramValues.add(value);
		}
	}

	/**
	 * Both name and value are encoded; a value that compareText finds equal to exclude is skipped.
	 */
	protected void addStringParam(String name, String value, String exclude) {
		if (compareText(value, exclude) != 0) {
			paramNames.add(urlEncode(name));
			paramValues.add(urlEncode(value));
		}
	}

	protected void addHeader(String name, String value) {
		headerNames.add(name);
		headerValues.add(value);
	}

	protected void getHeaderValue(String header, MutableText value) {

		MutableText pattern = new MutableText();
		MutableText hs = new MutableText();

		pattern.setText(header);
		// append ": "
		pattern.append(": ");

		// extract headers as a single string and search for the header
		hs.setText(getHeadersText());

		// Searches the combined header text for "Name: " and uses the first occurrence. value is
		// set only when a CRLF follows a non-empty value, and is left unchanged otherwise.
		int found = hs.indexOf(pattern.getText());

		if (found >= 0) {
			// skip over the pattern characters
			int start = found + pattern.length();

			// find end of header/start of data if any
			found = hs.indexOf("\r\n", start);
			if (found > start) {
				hs.keepRange(start, found);

				// copy into value
				value.setText(hs.getText());
			}
		}
	}

	/**
	 * Adds Date and x-amz-date headers, builds the canonical request, hashes it into the
	 * AWS4-HMAC-SHA256 string to sign, derives the signing key and adds the Authorization header.
	 * Each call appends another Date, x-amz-date and Authorization entry to the header lists. The
	 * local headerNames text shadows the list field of that name, but hasHeader and
	 * appendHeaderValue still read the field.
	 */
	protected void signRequest(String paramString) throws CryptoException2 {

		MutableText authHeader = new MutableText();
		MutableText amzDate = new MutableText();
		MutableText currentDate = new MutableText();
		MutableText headerPrefix = new MutableText();
		MutableText headerNames = new MutableText();
		RequestSigner.formatDates(currentDate, amzDate);

		// sig uses date in HTTP format (not sig date)
		addHeader("Date", currentDate.getText());
		addHeader("x-amz-date", amzDate.getText());

		// x-amz-version has a prefixed formatted with the service name
		headerPrefix.setText("x-amz-");
		headerPrefix.append(getService());
		headerPrefix.append("-version");

		// prepare signed-header-values
		headerNames.append("host;");
		if (hasHeader("x-amz-content-sha256"))
			headerNames.append("x-amz-content-sha256;");
		headerNames.append("x-amz-date;");
		headerNames.append(headerPrefix.getText());
		if (hasHeader("x-amz-sha256-tree-hash"))
			headerNames.append(";x-amz-sha256-tree-hash");

		// create canonical request
		MutableText request = new MutableText();

		request.append(getHttpVerb());
		request.append("\n/");
		request.append(getResourcePath());
		request.append("\n");
		appendQueryParams(request);

		// host is mandatory
		request.append("host:");
		extractHost(request);
		request.append("\n");

		// add optional headers (in alphabetically ASC ordered)
		if (hasHeader("x-amz-content-sha256")) {
			request.append("x-amz-content-sha256:");
			appendHeaderValue(request, "x-amz-content-sha256");
			request.append("\n");
		}

		request.append("x-amz-date:");
		request.append(amzDate.getText());
		request.append("\n");

		// add the prefix
		request.append(headerPrefix.getText());
		request.append(":");
		request.append(getApiVersion());
		request.append("\n");

		// add optional headers (in alphabetically ASC ordered)
		if (hasHeader("x-amz-sha256-tree-hash")) {
			request.append("x-amz-sha256-tree-hash:");
			appendHeaderValue(request, "x-amz-sha256-tree-hash");
			request.append("\n");
		}

		// build the request string
		request.append("\n");
		request.append(headerNames.getText());
		request.append("\n");
		// paramString is appended last, exactly as given.
		request.append(paramString);

		// create string to sign
		MutableText stringToSign = new MutableText();
		stringToSign.append("AWS4-HMAC-SHA256\n");
		stringToSign.append(amzDate.getText());
		stringToSign.append("\n");

		MutableText scope = new MutableText();
		MutableText dateScope = new MutableText();
		dateScope.setText(amzDate.getText());
		// The scope's date is the first eight characters of amzDate, followed by region, service
		// and "aws4_request".
		dateScope.keepRange(0, 8);
		scope.setText(dateScope.getText());
		scope.append("/");
		scope.append(getRegion());
		scope.append("/");
		scope.append(getService());
		scope.append("/aws4_request");
		stringToSign.append(scope.getText());
		stringToSign.append("\n");

		MutableText digest = new MutableText();
		sha256Hash(request, digest);
		stringToSign.append(digest.getText());

		// generate signature
		MutableText buf = new MutableText();
		MutableText jep = new MutableText();
		buf.append("AWS4");
		buf.append(getSecretAccessKey());

		// Chained HMACs: the key "AWS4"+secret signs the date, each output becomes the next key
		// for the region, service and "aws4_request", and the final key signs the string to sign.
		// setText is given the length so binary digest bytes keep their full size.
		hmacSign(buf, dateScope.getText(), jep);

		buf.setText(jep.getText(), jep.length());
		hmacSign(buf, getRegion(), jep);

		buf.setText(jep.getText(), jep.length());
		hmacSign(buf, getService(), jep);

		buf.setText(jep.getText(), jep.length());
		hmacSign(buf, "aws4_request", jep);

		buf.setText(jep.getText(), jep.length());
		hmacSign(buf, stringToSign.getText(), jep);

		// hex encode it
		MutableText signature = new MutableText();
		encodeHex(jep, signature);

		// prepare auth header
		authHeader.setText("AWS4-HMAC-SHA256 Credential=");
		authHeader.append(getAccessKeyId());
		authHeader.append("/");
		authHeader.append(scope.getText());
		authHeader.append(",SignedHeaders=");
		authHeader.append(headerNames.getText());
		authHeader.append(",Signature=");
		authHeader.append(signature.getText());

		addHeader("Authorization", authHeader.getText());
	}

	/**
	 * The key is copied with its explicit length so a binary key keeps every byte; out is cleared
	 * before the HMAC-SHA-256 result is written.
	 */
	protected void hmacSign(MutableText key, String value, MutableText out){

		MutableText keyBuffer = new MutableText();
		MutableText valueBuffer = new MutableText();

		keyBuffer.setText(key.getText(), key.length());
		valueBuffer.setText(value);
		out.clear();
		signer.hmac(keyBuffer, valueBuffer, "SHA-256", out, false);

	}

	protected void sha256Hash(MutableText data, MutableText hash){
		computeHash(data, "sha-256", 1, hash);
	}

	/**
	 * paramsType 0 gives raw digest bytes, 1 gives hex text and 2 gives the bytes through
	 * setRawBytes; any other value leaves hash empty. Any hashing failure becomes code 601 naming
	 * the algorithm.
	 */
	protected void computeHash(MutableText paramBuffer, String hashAlgo, int paramsType, MutableText hash){

		byte[] inputBytes = StringUtil.toBytes(paramBuffer.getText());
		byte[] digest = new byte[0];
		try {
			digest = HashUtil.digest(hashAlgo, inputBytes);
		} catch (Exception e) {
			throw new CryptoException2(601, "Error when using hashing data with hash method '" + hashAlgo + "'.");
		}

		hash.clear();
		if (paramsType == 0) {
			// raw digest bytes
			hash.setBytes(digest);
		} else if (paramsType == 1) {
			// hex encoded digest
			MutableText tmpStr = new MutableText();
			tmpStr.setBytes(digest);
			encodeHex(tmpStr, hash);
		} else if (paramsType == 2) {
			// format as bytes
			hash.setRawBytes(digest, digest.length);
		}
	}

	/**
	 * Appends to theString rather than replacing it.
	 */
	protected void encodeHex(MutableText sb, MutableText theString){
		// encode as hex
		theString.append(StringUtil.toText(ByteEncoding.toHex(StringUtil.toBytes(sb.getText()), false), "US-ASCII"));
	}

	protected void encodeBase64(MutableText sb, MutableText theString){
		// encode as base64
		theString.append(StringUtil.toText(ByteEncoding.toBase64(StringUtil.toBytes(sb.getText())), "ISO-8859-1"));
	}

	protected void joinList(ItemList strList, String delimiter, MutableText buffer){
		for (int i = 0; i < strList.size(); i++){
			if (i > 0)
				buffer.append(delimiter);

			buffer.append(strList.get(i));
		}
	}

	/**
	 * Ensures a single delimiter at the join: "a/", "/b" and "/" give "a/b". pc loses a leading
	 * delimiter in place; with a null or empty delimiter the two are just concatenated.
	 */
	protected void appendWithPrefix(MutableText sb, MutableText pc, String delimiter){
		int len = delimiter == null ? 0 : textLength(delimiter);
		if (len > 0){
			if (sb.endsWith(delimiter))
				sb.keepRange(0, sb.length() - len);

			if (pc.startsWith(delimiter))
				pc.removeFirst(len);

			sb.append(delimiter);
			sb.append(pc.getText());
		}
		else
			sb.append(pc.getText());
	}

	protected String urlEncode(String s){
		encodeBuffer.clear();
		encodeUnreserved(s, encodeBuffer);

		return encodeBuffer.getText();
	}

	/**
	 * Writes each listed header as "Name: value\r\n" in insertion order, including those added by
	 * signRequest.
	 */
	@Override
	protected void appendHeaders(StringBuffer sb){
		// append remaining headers
		for (int i = 0; i < headerNames.size(); i++) {
			sb.append(headerNames.get(i));
			sb.append(": ");
			sb.append(headerValues.get(i));
			sb.append("\r\n");
		}
	}
	

	/*
	 * the names the SNS, SES and EC2 clients call
	 */

	protected int sendRequest(String httpMethod, boolean setResponse, boolean signIt) throws CryptoException2 {
		// sendRequest, compareValues and lengthOf forward unchanged to execute, compareText and
		// textLength.
		return execute(httpMethod, setResponse, signIt);
	}

	public int compareValues(String a, String b) {
		return compareText(a, b);
	}

	public int lengthOf(String s) {
		return textLength(s);
	}

	/** The Content-Type of the request body (SesClient's setContentType is the mail's). */
	protected void setRequestContentType(String type) {
		super.setContentType(type);
	}

	/** Headers added to each request, "Name: value" lines. */
	public void setOtherHeaders(String headers) {
		setExtraHeaders(headers);
	}
}

/*
 * Calls the email service's query API. Each public method first validates its inputs and stores
 * them, along with an operation code, in fields. It then calls execute, which builds a
 * form-encoded parameter list for that operation, signs a date header with HMAC-SHA256, posts the
 * request and parses the XML response. The parsed results land in requestId, sendQuota,
 * sendDataPoints, identityAttributes, messageId, verificationToken and nextToken. Message content
 * and connection settings live in config, and most accessors delegate to it. reset restores
 * defaults, and an optional listener receives each listed identity and SSL events.
 */
package MisaZo;

import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class SesClient extends SimpleDbRequest {
    /**
     * Holds message content and connection settings; reset pushes defaults into it and most
     * accessors below read or write it.
     */
    private MailMessage config;

    /**
     * The listener field's "= null" initializer runs right after super returns and before this
     * check, so the assignment is kept. If building config or reset throws CryptoException2, it is
     * caught and reset's defaults are not applied, so for example maxItems stays 0 instead of 100.
     */
    public SesClient(Object param0, Object param1) {
        super(param0, param1);
        if (param0 instanceof SesEventListener) {
            listener = (SesEventListener)param0;
        }

        autoMode = true;

        try {
            config = new MailMessage(param0, param1);
            reset();
        } catch (CryptoException2 ex) {
        }
    }

    ///////////////
    // Variables //
    ///////////////

    private SendQuota sendQuota = new SendQuota();
    /**
     * Holds one SendDataPoint per member from GetSendStatistics; cleared at the start of every
     * request by resetState.
     */
    private Vector sendDataPoints = new Vector();
    /**
     * Shared by ListIdentities (type 2 entries) and the attribute queries (type 0 or 1);
     * resetState does not clear it, so listing pages can accumulate.
     */
    private Vector identityAttributes = new Vector();

    private MutableText verificationToken = new MutableText();
    private MutableText requestId = new MutableText();
    /**
     * Paging token, sent with ListIdentities and read back from its response; otherwise only reset
     * and setNextToken change it.
     */
    private MutableText nextToken = new MutableText();
    private MutableText messageId = new MutableText();
    /**
     * Base64 text of the built message, sent as RawMessage.Data.
     */
    private MutableText rawMessage = new MutableText();
    private MutableText identity = new MutableText();
    private MutableText snsTopic = new MutableText();
    /**
     * Identities for an attribute query, split from the caller's comma-separated string.
     */
    private ItemList identityList = new ItemList();

    /**
     * 0 selects the Bounce topic, 1 the Complaint topic.
     */
    private int notificationType;
    /**
     * 0 queries notification attributes, 1 verification attributes; the value is also stored in
     * each returned IdentityAttribute.
     */
    private int attributeType;
    /**
     * 0 lists email addresses, 1 domains, and 2 sends no IdentityType filter.
     */
    private int identityType;

    private boolean forwardingEnabled;
    private boolean paged;
    /**
     * Operation code 1 to 10, set by the public method before execute; reset sets 0, which maps to
     * no action name.
     */
    private int operation;
    /**
     * MaxItems sent with ListIdentities; reset sets 100, and the MaxListIdentityResults property
     * reads or changes it.
     */
    private int maxItems;

    //event listener
    private SesEventListener listener = null;

    //////////////////
    // Read Only Properties //
    //////////////////

    public SendQuota getSendQuotaInfo() { return sendQuota; }

    public Vector getSendDataPoints() { return sendDataPoints; }

    public Vector getIdentityAttributeList() { return identityAttributes; }

    //////////////////
    // Helper Functions //
    //////////////////

    private String getActionName() {
        // Code 8 picks its action from attributeType; any code outside 1 to 10 yields an empty
        // string.
        switch (operation) {
            case 1: return "SendRawEmail";
            case 2: return "DeleteIdentity";
            case 3: return "ListIdentities";
            case 4: return "VerifyEmailIdentity";
            case 5: return "VerifyDomainIdentity";
            case 6: return "SetIdentityNotificationTopic";
            case 7: return "SetIdentityFeedbackForwardingEnabled";
            case 8: return (attributeType == 0) ? "GetIdentityNotificationAttributes" : "GetIdentityVerificationAttributes";
            case 9: return "GetSendQuota";
            case 10: return "GetSendStatistics";
        }
        return "";
    }

    /**
     * Resets the response values.
     */
    private void resetState() {
        // Clears only per-request results. identityAttributes and nextToken are left to the
        // operation-specific code in execute, which lets ListIdentities pages build up.
        requestId.clear();
        sendQuota.reset();
        sendDataPoints.clear();

        verificationToken.clear();
        messageId.clear();
    }

    private void checkIdentity(String param0, int param1) {
        // Null and zero-length identities are both rejected with code 605. Type 0 (email) also
        // requires an '@', while other types are only checked for emptiness: "example" passes with
        // type 2 but fails with type 0.
        if (param0 == null) throw new CryptoException2(605, "The identity can not be empty.");
        if (lengthOf(param0) == 0) throw new CryptoException2(605, "The identity can not be empty.");
        if (param1 == 0) {
            MutableText identity = new MutableText();
            identity.setValue(param0);
            if (identity.indexOf('@') < 0) throw new CryptoException2(605, "Invalid Email address.");
        }
    }

    /////////////////
    // Amazon API Functions //
    /////////////////

    private void execute() {
        // cred collects the form body in order: access key id, action, then the operation's own
        // fields, a timestamp and, for some operations, the API version. tmp is scratch space for
        // parameter names and response values.
        MutableText cred = new MutableText();
        MutableText tmp = new MutableText();

        resetState();

        appendParam("AWSAccessKeyId", getAccessKeyId(), cred);
        appendParam("Action", getActionName(), cred);

        switch (operation) {
            case 10: {
            	appendTimestamp(cred);
                break;
            }
            case 9: {
                appendTimestamp(cred);
                break;
            }
            case 8: {
                identityAttributes.clear();
                // Members are numbered from 1: for identityList [id1, id2] this sends
                // Identities.member.1=id1 and Identities.member.2=id2.
                for (int i = 0; i < identityList.size(); i++) {
                    tmp.setValue("Identities.member.");
                    tmp.append(i + 1);
                    appendParam(tmp.getValue(), identityList.get(i), cred);
                }
                appendTimestamp(cred);
                appendParam("Version", getApiVersion(), cred);
                break;
            }
            case 7: {
                appendParam("ForwardingEnabled", (forwardingEnabled ? "true" : "false"), cred);
                appendParam("Identity", identity.getValue(), cred);
                appendTimestamp(cred);
                appendParam("Version", getApiVersion(), cred);
                break;
            }
            case 6: {
                appendParam("Identity", identity.getValue(), cred);
                appendParam("SnsTopic", snsTopic.getValue(), cred);
                appendParam("NotificationType", (notificationType == 0 ? "Bounce" : "Complaint"), cred);
                appendTimestamp(cred);
                break;
            }
            case 5: {
                appendParam("Domain", identity.getValue(), cred);
                appendTimestamp(cred);
                appendParam("Version", getApiVersion(), cred);
                break;
            }
            case 4: {
                appendParam("EmailAddress", identity.getValue(), cred);
                appendTimestamp(cred);
                appendParam("Version", getApiVersion(), cred);
                break;
            }
            case 3: {
                // Earlier results are cleared only for a first page; with a NextToken set, new
                // identities are appended to those already listed.
                if (nextToken.length() == 0) identityAttributes.clear();
                if (identityType != 2) appendParam("IdentityType", (identityType == 0 ? "EmailAddress" : "Domain"), cred);
                addIntParam("MaxItems", maxItems, cred);
                appendParam("NextToken", nextToken.getValue(), cred);
                appendTimestamp(cred);
                appendParam("Version", getApiVersion(), cred);
                break;
            }
            case 2: {
                appendParam("Identity", identity.getValue(), cred);
                appendTimestamp(cred);
                appendParam("Version", getApiVersion(), cred);
                break;
            }
            case 1: {
                buildRawMessage();
                appendParam("RawMessage.Data", rawMessage.getValue(), cred);
                appendTimestamp(cred);
                break;
            }
        }

        // The body is set first, then the signed header, then the POST; the response is read from
        // xmlResponse once execute returns.
        setRawBodyFromBuilder(cred);
        buildAuthHeader();
        execute("POST", false, false);

        switch (operation) {
            case 10: {
                parseSendStatistics();
                break;
            }
            case 9: {
                // Each value is read into the shared tmp buffer and copied into sendQuota before
                // the next path is read.
                sendQuota.reset();
                appendResponseValue("/GetSendQuotaResponse/GetSendQuotaResult/SentLast24Hours", tmp);
                sendQuota.setSentLast24Hours(tmp.getValue());

                appendResponseValue("/GetSendQuotaResponse/GetSendQuotaResult/Max24HourSend", tmp);
                sendQuota.setMax24HourSend(tmp.getValue());

                appendResponseValue("/GetSendQuotaResponse/GetSendQuotaResult/MaxSendRate", tmp);
                sendQuota.setMaxSendRate(tmp.getValue());

                appendResponseValue("/GetSendQuotaResponse/ResponseMetadata/RequestId", requestId);
                break;
            }
            case 8: {
                parseIdentityAttributes();
                break;
            }
            case 7: {
                appendResponseValue("/SetIdentityFeedbackForwardingEnabledResponse/ResponseMetadata/RequestId", requestId);
                break;
            }
            case 6: {
                appendResponseValue("/SetIdentityNotificationTopicResponse/ResponseMetadata/RequestId", requestId);
                break;
            }
            case 5: {
                appendResponseValue("/VerifyDomainIdentityResponse/VerifyDomainIdentityResult/VerificationToken", verificationToken);
                appendResponseValue("/VerifyDomainIdentityResponse/ResponseMetadata/RequestId", requestId);
                break;
            }
            case 4: {
                appendResponseValue("/VerifyEmailIdentityResponse/ResponseMetadata/RequestId", requestId);
                break;
            }
            case 3: {
                parseListIdentities();
                break;
            }
            case 2: {
                appendResponseValue("/DeleteIdentityResponse/ResponseMetadata/RequestId", requestId);
                break;
            }
            case 1: {
                appendResponseValue("/SendRawEmailResponse/SendRawEmailResult/MessageId", messageId);
                appendResponseValue("/SendRawEmailResponse/ResponseMetadata/RequestId", requestId);
                break;
            }
        }
    }

    /**
     * Converts the integer to text through MutableText, so a maxItems of 100 is sent as
     * MaxItems=100.
     */
    private void addIntParam(String param0, int param1, MutableText param2) {
        MutableText tmp = new MutableText();
        tmp.append(param1);
        appendParam(param0, tmp.getValue(), param2);
    }

    /**
     * StringTokenizer skips empty tokens and keeps spaces, so "a,,b" gives [a, b] and "a, b" gives
     * [a, " b"].
     */
    private void parseIdentities(String param0) {
        identityList.clear();

        StringTokenizer st = new StringTokenizer(param0, ",", false);
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            identityList.add(s);
        }
    }

    private void parseSendStatistics() {
        String path = "/GetSendStatisticsResponse/GetSendStatisticsResult/SendDataPoints/member";

        sendDataPoints.clear();

        // The child count of SendDataPoints sets how many member entries are read by index.
        xmlResponse.setXPath("/GetSendStatisticsResponse/GetSendStatisticsResult/SendDataPoints");
        int count = xmlResponse.getChildCount();

        MutableText bounces = new MutableText();
        MutableText complaints = new MutableText();
        MutableText rejects = new MutableText();
        MutableText deliveryAttempts = new MutableText();
        MutableText timestamps = new MutableText();

        // The five buffers are reused for each member; counts are converted with toInt and the
        // timestamp is kept as text.
        for (int i = 0; i < count; i++) {
            appendIndexedParam(path, i, "DeliveryAttempts", deliveryAttempts);
            appendIndexedParam(path, i, "Timestamp", timestamps);
            appendIndexedParam(path, i, "Rejects", rejects);
            appendIndexedParam(path, i, "Bounces", bounces);
            appendIndexedParam(path, i, "Complaints", complaints);

            SendDataPoint dataPoint = new SendDataPoint();
            dataPoint.setBounces(bounces.toInt());
            dataPoint.setComplaints(complaints.toInt());
            dataPoint.setDeliveryAttempts(deliveryAttempts.toInt());
            dataPoint.setRejects(rejects.toInt());
            dataPoint.setTimestamp(timestamps.getValue());

            sendDataPoints.add(dataPoint);
        }

        appendResponseValue("/GetSendStatisticsResponse/ResponseMetadata/RequestId", requestId);
    }

    private void parseIdentityAttributes() {
        // Type 1 reads verification status and token per entry; any other value reads the
        // forwarding flag and the bounce and complaint topics.
        if (attributeType == 1) {
            String path = "/GetIdentityVerificationAttributesResponse/GetIdentityVerificationAttributesResult/VerificationAttributes/entry";

            xmlResponse.setXPath("/GetIdentityVerificationAttributesResponse/GetIdentityVerificationAttributesResult/VerificationAttributes");
            int count = xmlResponse.getChildCount();

            MutableText identity = new MutableText();
            MutableText verStatus = new MutableText();
            MutableText verToken = new MutableText();

            for (int i = 0; i < count; i++) {
                appendIndexedParam(path, i, "key", identity);
                appendIndexedParam(path, i, "value/VerificationStatus", verStatus);
                appendIndexedParam(path, i, "value/VerificationToken", verToken);

                IdentityAttribute attr = new IdentityAttribute();
                attr.setIdentity(identity.getValue());
                attr.setType(attributeType);
                attr.setVerificationStatus(verStatus.getValue());
                attr.setVerificationToken(verToken.getValue());

                identityAttributes.add(attr);
            }

            appendResponseValue("/GetIdentityVerificationAttributesResponse/ResponseMetadata/RequestId", requestId);
        }
        else {
            String path = "/GetIdentityNotificationAttributesResponse/GetIdentityNotificationAttributesResult/NotificationAttributes/entry";

            xmlResponse.setXPath("/GetIdentityNotificationAttributesResponse/GetIdentityNotificationAttributesResult/NotificationAttributes");
            int count = xmlResponse.getChildCount();

            MutableText identity = new MutableText();
            MutableText forwardingEnabled = new MutableText();
            MutableText bounceTopic = new MutableText();
            MutableText complaintTopic = new MutableText();

            for (int i = 0; i < count; i++) {
                appendIndexedParam(path, i, "key", identity);
                appendIndexedParam(path, i, "value/ForwardingEnabled", forwardingEnabled);
                appendIndexedParam(path, i, "value/BounceTopic", bounceTopic);
                appendIndexedParam(path, i, "value/ComplaintTopic", complaintTopic);

                IdentityAttribute attr = new IdentityAttribute();
                attr.setIdentity(identity.getValue());
                attr.setType(attributeType);
                attr.setBounceTopic(bounceTopic.getValue());
                attr.setComplaintTopic(complaintTopic.getValue());
                // Forwarding counts as enabled only when the response text equals "true".
                attr.setForwardingEnabled(forwardingEnabled.equalsValue("true"));

                identityAttributes.add(attr);
            }

            appendResponseValue("/GetIdentityNotificationAttributesResponse/ResponseMetadata/RequestId", requestId);
        }
    }

    private void parseListIdentities() {
        String path = "/ListIdentitiesResponse/ListIdentitiesResult/Identities/member";

        xmlResponse.setXPath("/ListIdentitiesResponse/ListIdentitiesResult/Identities");
        int count = xmlResponse.getChildCount();

        MutableText identity = new MutableText();

        for (int i = 0; i < count; i++) {
            appendIndexedParam(path, i, "", identity);

            IdentityAttribute attr = new IdentityAttribute();
            attr.setIdentity(identity.getValue());
            // Listed entries get type 2, which keeps them apart from the attribute-query types 0
            // and 1.
            attr.setType(2);

            identityAttributes.add(attr);

            // The listener hears each identity as it is read, before the next page token is
            // parsed.
            notifyListener(identity.getValue());
        }

        appendResponseValue("/ListIdentitiesResponse/ListIdentitiesResult/NextToken", nextToken);
        appendResponseValue("/ListIdentitiesResponse/ResponseMetadata/RequestId", requestId);

        // IsPaged reports True while a NextToken came back; calling listIdentities again then
        // fetches the next page.
        paged = nextToken.length() > 0;
    }

    //////////////////
    // Public Functions //
    //////////////////

    public void deleteIdentity(String param0) {
        operation = 2;
        checkIdentity(param0, 2);
        identity.setValue(param0);
        execute();
    }

    public void getIdentityAttributes(String param0, int param1) {
        // Only 0 (notification) and 1 (verification) are accepted; anything else throws code 607.
        if (param1 != 0 && param1 != 1) throw new CryptoException2(607, "The attribute type value is invalid.");
        operation = 8;
        attributeType = param1;
        checkIdentity(param0, 2);
        // param0 is a comma-separated list; checkIdentity only requires the whole string to be
        // non-empty.
        parseIdentities(param0);
        execute();
    }

    public void listIdentities(int param0) {
        // Only 0, 1 and 2 are accepted; anything else throws code 606 before any request is made.
        if (param0 != 0 && param0 != 1 && param0 != 2) throw new CryptoException2(606, "The identity type value is invalid.");
        operation = 3;
        identityType = param0;
        // Cleared before the request so that it reflects only this call's response.
        paged = false;
        execute();
    }

    public void reset() {
        // Clears all inputs, results and the paging token, restores maxItems to 100, and then
        // reapplies the default configuration values below.
        config.reset(false);
        nextToken.clear();
        sendQuota.reset();
        sendDataPoints.clear();
        identityAttributes.clear();
        verificationToken.clear();
        requestId.clear();
        identityList.clear();
        messageId.clear();
        identity.clear();
        snsTopic.clear();
        notificationType = 0;
        attributeType = 0;
        identityType = 0;
        forwardingEnabled = false;
        paged = false;
        operation = 0;
        maxItems = 100;

        //apply config properties.
        hasHeader("");
        setSecretKey("");
        setMessageOption("");
        setRegion2("");
        setPort(0);
        setUserAgent("");
        setReturnPath("");
        setOtherHeaders("");
        setCharset("");
        setProxyHost("");
        setProxyUser("");
        setContentType("");
        setMessageDate("*");
        setPriority(Integer.parseInt("0"));
        setParseHtml(Boolean.valueOf("True").booleanValue());
        // Requests are posted form-encoded to this endpoint with a fixed API version.
        setEndpointUrl("https://email.us-east-1.amazonaws.com/");
        setApiVersion("2010-12-01");
        setRequestContentType("application/x-www-form-urlencoded");

        //error settings.
        setErrorCodeTag("/ErrorResponse/Error/Code");
        setErrorMessageTag("/ErrorResponse/Error/Message");
    }

    public void setIdentityForwarding(String param0, boolean param1) {
        operation = 7;
        forwardingEnabled = param1;
        checkIdentity(param0, 2);
        identity.setValue(param0);
        execute();
    }

    public void setIdentityNotificationTopic(String param0, int param1, String param2) {
        // notificationType 0 sets the Bounce topic and 1 the Complaint topic; any other value
        // throws code 608.
        if (param1 != 0 && param1 != 1) throw new CryptoException2(608, "The notification type is invalid.");
        operation = 6;
        notificationType = param1;
        checkIdentity(param0, 2);
        identity.setValue(param0);
        snsTopic.setValue(param2);
        execute();
    }

    public void getSendQuota() {
        operation = 9;
        execute();
    }

    public void getSendStatistics() {
        operation = 10;
        execute();
    }

    public void verifyEmailIdentity(String param0) {
        operation = 4;
        // Type 0 applies the '@' check for email addresses.
        checkIdentity(param0, 0);
        identity.setValue(param0);
        execute();
    }

    public void sendRawEmail() {
        // The content comes from config; buildRawMessage assembles and base64-encodes it during
        // execute.
        operation = 1;
        execute();
    }

    /**
     * Returns the VerificationToken read in execute; it is cleared beforehand so a token from an
     * earlier call is not returned.
     */
    public String verifyDomainIdentity(String param0) {
        String ret = "";
        operation = 5;
        checkIdentity(param0, 2);
        verificationToken.clear();
        identity.setValue(param0);
        execute();
        ret = verificationToken.getValue();
        return ret;
    }

    public Vector getRequestHeaders() {
        return config.getRequestHeaders();
    }

    public Vector getMessageRecipients() {
        return config.getResponseHeaders();
    }

    public Vector getFormatters() {
        return config.getFormatters();
    }

    /**
     * Signs the formatted date string with HMAC-SHA256, keyed by the secret access key. It then
     * builds two CRLF-separated header lines: the X-Amzn-Authorization line with the access key id
     * and signature, followed by a Date line carrying the same date string.
     */
    private void buildAuthHeader() {
        MutableText strTime = new MutableText();
        MutableText strKey = new MutableText();
        MutableText strResult = new MutableText();

        RequestSigner.formatDate(strTime, 0L);

        strKey.setValue(getSecretAccessKey());
        signer.hmacEncoded(strKey, strTime, "SHA-256", strResult);

        MutableText ret = new MutableText();
        ret.setValue("X-Amzn-Authorization: AWS3-HTTPS AWSAccessKeyId=");
        ret.append(getAccessKeyId());
        ret.append(", Algorithm=HmacSHA256, Signature=");
        ret.append(strResult.getValue());
        ret.append("\r\n");
        ret.append("Date: ");
        ret.append(strTime.getValue());

        setAuthorizationHeader(ret.getValue());
    }

    private void buildRawMessage() {
        MutableText txt = new MutableText();

        rawMessage.clear();
        // The message is assembled in config, and its headers and body are joined by one CRLF
        // before base64 encoding.
        config.buildMessage();

        txt.append(config.getRawHeaders());
        txt.append("\r\n");
        txt.append(config.getRawBody());
        encodeBase64(txt, rawMessage);
    }

    /**
     * Loads the configuration from the given stream.
     * @param stream the stream for reading config file content.
     */
    public void loadConfig(InputStream stream) {
        config.loadConfig(stream);
    }

    /**
     * Reports a listed identity to the event listener.
     */
    private void notifyListener(String identity) {
        if (listener != null) listener.onIdentity(identity);
    }

    @Override
    public void fireSslStatus(String status) {
        // The base class handles the status first, then the listener, if any, gets the same value.
        super.fireSslStatus(status);
        if (listener != null) listener.onStatus(status);
    }

    @Override
    public void fireSslServerAuthentication(byte[] body, String headers, String url, String encoding, boolean[] cancelled) {
        super.fireSslServerAuthentication(body, headers, url, encoding, cancelled);
        if (listener != null) listener.onTransfer(body, headers, url, encoding, cancelled);
    }

    @Override
    protected String handleProperty(ConfigLine param) throws CryptoException2 {
        // RequestId, MessageId and IsPaged are read-only: a set on them matches no branch here and
        // goes to super.handleProperty.
        if(param.hasName("RequestId") && param.isGet()) {
            return requestId.getValue();
        }
        else if(param.hasName("MaxListIdentityResults")) {
            if(param.isGet())
                return maxItems + "";
            else {
                maxItems = param.getIntValue();
                return "";
            }
        }
        else if(param.hasName("MessageId") && param.isGet()) {
            return messageId.getValue();
        }
        else if(param.hasName("IsPaged") && param.isGet()) {
            // Booleans are reported as "True" or "False", as is ParseHTML below.
            return paged ? "True" : "False";
        }
        else if(param.hasName("MessageDate")) {
            if(param.isGet()) {
                return getMessageDate();
            }
            else {
                setMessageDate(param.getValue());
                return "";
            }
        }
        else if(param.hasName("Priority")) {
            if(param.isGet()) {
                return getPriority() + "";
            }
            else {
                setPriority(param.getIntValue());
                return "";
            }
        }
        else if(param.hasName("ParseHTML")) {
            if(param.isGet()) {
                return isParseHtml() ? "True" : "False";
            }
            else {
                setParseHtml(param.getBoolValue());
                return "";
            }
        }
        else {
            return super.handleProperty(param);
        }
    }

    //getter/setter
    public String getNextToken() { return nextToken.getValue(); }
    /**
     * These accessors read straight from config, so values loaded by loadConfig or applied by
     * reset show up here.
     */
    public String updateEndpoint() { return config.updateEndpoint(); }
    public String getContentType() { return config.getContentType(); }
    public String getApiVersion2() { return config.getApiVersion(); }
    public String getMessageOption() { return config.getMessageOption(); }
    public int getPort() { return config.getPort(); }
    public String getAccessKeyId2() { return config.getAccessKeyId(); }
    public String getSecretKey() { return config.getSecretKey(); }
    public String getMessageContent() { return config.getMessageContent(); }
    public String getReturnPath() { return config.getReturnPath(); }
    public String getCharset() { return config.getCharset(); }
    public String getUserAgent() { return config.getUserAgent(); }
    public String getProxyHost() { return config.getProxyHost(); }
    public String getMessageDate() { return config.getMessageDate(); }
    public int getPriority() { return config.getPriority(); }
    public boolean isParseHtml() { return config.isParseHtml(); }
    /**
     * Lets a caller supply a paging token so the next listIdentities continues from it.
     */
    public void setNextToken(String param0) { nextToken.setValue(param0); }
    public void hasHeader(String param0) { config.hasHeader(param0); }
    public void setSecretKey(String param0) { config.setSecretKey(param0); }
    public void setMessageOption(String param0) { config.setMessageOption(param0); }
    public void setRegion2(String param0) { config.setRegion(param0); }
    public void setPort(int param0) { config.setPort(param0); }
    public void setUserAgent(String param0) { config.setUserAgent(param0); }
    public void setReturnPath(String param0) { config.setReturnPath(param0); }
    @Override
    public void setOtherHeaders(String param0) { config.setOtherHeaders(param0); }
    public void setCharset(String param0) { config.setCharset(param0); }
    public void setProxyHost(String param0) { config.setProxyHost(param0); }
    public void setProxyUser(String param0) { config.setProxyUser(param0); }
    public void setContentType(String param0) { config.setContentType(param0); }
    public void setMessageDate(String param0) { config.setMessageDate(param0); }
    public void setSessionToken(String param0) { config.setSessionToken(param0); }
    public void setPriority(int param0) { config.setPriority(param0); }
    public void setParseHtml(boolean param0) { config.setParseHtml(param0); }

    /**
     * Calls super.setOtherHeaders because this class's setOtherHeaders override writes into config
     * instead.
     */
    private void setAuthorizationHeader(String param0) {
        super.setOtherHeaders(param0);
    }
}

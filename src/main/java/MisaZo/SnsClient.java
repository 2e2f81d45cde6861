/*
 * Drives the Amazon SNS query API through a request pipeline inherited from SimpleDbRequest. Each
 * public action method stores its arguments in request fields, sets actionCode and calls execute.
 * execute clears the per-call result fields, fills the signer with common, action and per-action
 * parameters, sends a GET, then reads the XML reply into result fields, the topic and subscription
 * Vectors, or the endpoint and platform-application attribute lists. List replies are also
 * reported one entry at a time to an optional SnsListener. Paging tokens left in the next-token
 * and marker fields make the next list call continue from that page. handleProperty exposes extra
 * inputs, results and the platform actions by name.
 */
package MisaZo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Uses the base class's signer, xmlResponse, sendRequest, appendResponseValue, appendIndexedParam
 * and compareText, and overrides its SSL hooks and property handler.
 */
public class SnsClient extends SimpleDbRequest
{
	// object values
	private Vector topics = new Vector();
	/**
	 * Holds SubscriptionInfo entries. A fresh list call (one with no next token) clears it, a
	 * paged call appends to it, and GetSubscriptionAttributes leaves exactly one entry in it.
	 */
	private Vector subscriptions = new Vector();
	/**
	 * Set to true when the last ListTopics reply carried a non-empty NextToken. Read through the
	 * IsTopicPaged property.
	 */
	private boolean topicsPaged;
	/**
	 * Set to true when the last ListSubscriptions or ListSubscriptionsByTopic reply carried a
	 * NextToken. Read through IsSubscriptionPaged.
	 */
	private boolean subscriptionsPaged;
	
	// response values
	private MutableText messageId = new MutableText();
	/**
	 * Filled only by a CreateTopic reply and returned by createTopic. It is cleared at the start
	 * of every execute, so an older value never survives.
	 */
	private MutableText createdTopicArn = new MutableText();
	/**
	 * Shared by Subscribe and ConfirmSubscription, which both read a SubscriptionArn from their
	 * reply into it.
	 */
	private MutableText subscriptionArnResult = new MutableText();
	/**
	 * A non-empty value makes the next listTopics send it as NextToken and keep the topics already
	 * gathered. Clear it to start again from the first page.
	 */
	private MutableText topicNextToken = new MutableText();
	/**
	 * Shared by both subscription list actions, so a token from one is sent by the other if the
	 * caller does not reset it between calls.
	 */
	private MutableText subscriptionNextToken = new MutableText();
	/**
	 * Cleared on every execute and read through the RequestId property. Some actions never fill
	 * it, for example Publish and the two platform create calls.
	 */
	private MutableText requestId = new MutableText();
		
	// control values
	private int actionCode;
	/**
	 * Selects the AttributeName sent by SetTopicAttributes (0 to 2) and by
	 * SetSubscriptionAttributes (0 only). Only setTopicAttributes assigns it, so a subscription
	 * call uses whatever value is left over.
	 */
	private int attributeType;
	/**
	 * Uses the same 0 to 6 numbering as toProtocolCode and addProtocolParam: email, email-json,
	 * http, https, sms, sqs, application.
	 */
	private int protocolCode;

	// request values
	private MutableText topicArn = new MutableText();
	/**
	 * Optional target for Publish, sent as TargetArn only when non-empty. It is set only through
	 * setTargetArn or the TargetArn property.
	 */
	private MutableText targetArn = new MutableText();
	private MutableText subscriptionArn = new MutableText();
	private MutableText label = new MutableText();
	private MutableText attributeValue = new MutableText();
	private MutableText endpoint = new MutableText();
	private MutableText token = new MutableText();
	private MutableText topicName = new MutableText();
	private MutableText subject = new MutableText();
	private MutableText message = new MutableText();
	private MutableText emailMessage = new MutableText();
	private MutableText emailJsonMessage = new MutableText();
	private MutableText httpMessage = new MutableText();
	private MutableText httpsMessage = new MutableText();
	private MutableText sqsMessage = new MutableText();
	private MutableText smsMessage = new MutableText();
	/**
	 * Scratch output of buildDefaultJsonMessage. It is used only by the structured publish, and
	 * only when jsonMessage is empty.
	 */
	private MutableText defaultJsonMessage = new MutableText();

	/**
	 * Filled by splitInto from the comma-separated lists given to addPermission, then numbered
	 * into AWSAccountId.member.N parameters.
	 */
	private ItemList awsAccountIds = new ItemList();
	private ItemList actionNames = new ItemList();
	/**
	 * Set through the JSONMessage property. When non-empty it replaces the per-protocol texts as
	 * the structured publish body.
	 */
	private MutableText jsonMessage = new MutableText();
	/**
	 * MessageAttribute entries, sized through MessageAttributeCount and filled through the indexed
	 * MessageAttribute properties. Only the plain publish sends them.
	 */
	private Vector messageAttributes = new Vector();
	private MutableText customUserData = new MutableText();
	/**
	 * Serves as input to the platform actions and as output of CreatePlatformApplication.
	 * setPlatformApplicationIndex also overwrites it from a list reply.
	 */
	private MutableText platformApplicationArn = new MutableText();
	private MutableText platformApplicationName = new MutableText();
	private MutableText platformName = new MutableText();
	/**
	 * Serves as input to delete, get and set endpoint attributes. It is overwritten by
	 * CreatePlatformEndpoint and by selecting an EndpointIndex.
	 */
	private MutableText endpointArn = new MutableText();
	/**
	 * Paging token for ListEndpointsByPlatformApplication. A non-empty value is sent as NextToken,
	 * and each list reply replaces it.
	 */
	private MutableText endpointMarker = new MutableText();
	/**
	 * Paging token for ListPlatformApplications. It works the same way as endpointMarker.
	 */
	private MutableText platformApplicationMarker = new MutableText();
	/**
	 * Has two roles. It is the input sent by create and set endpoint attributes, and the output of
	 * GetEndpointAttributes and of selecting an endpoint from a list reply.
	 */
	private Vector endpointAttributes = new Vector();
	/**
	 * Platform-application counterpart of endpointAttributes, with the same two roles.
	 */
	private Vector platformAttributes = new Vector();
	/**
	 * The count comes from the last list reply, and the index selects which member's data is
	 * loaded. An index of -1, set by reset, means nothing has been selected yet.
	 */
	private int endpointCount;
	private int endpointIndex;
	private int platformApplicationCount;
	private int platformApplicationIndex;

	//ssl flag
	private boolean secure;
	
	//listener that receives topic, subscription and response notifications
	private SnsListener listener = null;

	/**
	 * If userData implements SnsListener it becomes the listener for topic, subscription and
	 * raw-response callbacks; otherwise no callbacks happen. userData is passed to the base class
	 * either way.
	 */
	public SnsClient(Object userData, Object logObject)
	{
		super(userData, logObject); // user passes listener
		
		//set listener if possible
		if (userData instanceof SnsListener)
		    this.listener = (SnsListener)userData;

		//defaults
		autoMode = true;

		try
		{
			// Gives a new client the plain-HTTP endpoint, API version, error tag paths and cleared
			// state, so it can send a request without further setup.
			reset();
		}
		catch (CryptoException2 e) { }
	}
	
	public boolean isSecure()
	{
		return secure;
	}
	
	public String getTopicNextToken()
	{
		return topicNextToken.getText();
	}
	
	public String getSubscriptionNextToken()
	{
		return subscriptionNextToken.getText();
	}

	public String getTargetArn()
	{
		return targetArn.getText();
	}
	
	/**
	 * Switching this changes the endpoint URL at once, between the https and http forms of the
	 * same us-east-1 host. It always returns 0. reset turns it back off.
	 */
	public int setSecure(boolean newSecure)
	{
		secure = newSecure;
		setEndpointUrl(secure ? "https://sns.us-east-1.amazonaws.com/" : "http://sns.us-east-1.amazonaws.com/");	
		return 0;
	}
	
	public void setTopicNextToken(String newTopicNextToken)
	{
		topicNextToken.setText(newTopicNextToken);
	}
	
	public void setSubscriptionNextToken(String newSubscriptionNextToken)
	{
		subscriptionNextToken.setText(newSubscriptionNextToken);
	}
	
	public void setTargetArn(String newTargetArn)
	{
		targetArn.setText(newTargetArn);
	}

	/**
	 * Passing -1 clears the selected ARN and attributes. Any other value must be below
	 * endpointCount from the last ListEndpointsByPlatformApplication reply. The member at that
	 * index then loads its EndpointArn and its Attributes entries from the reply still held in
	 * xmlResponse.
	 */
	public void setEndpointIndex(int newValue)
	{
		if (newValue == -1)
		{
		    endpointArn.clear();
		    endpointAttributes.clear();
		}
		else
		{
			// With endpointCount 3, only 0, 1 and 2 pass. Both 3 and -2 throw error 609 before any
			// state changes.
			if (newValue < 0 || newValue >= endpointCount)
				throw new CryptoException2(609, "Invalid EndpointIndex.");
	
			endpointIndex = newValue;
			
			MutableText fromPath = new MutableText();
			MutableText toPath = new MutableText();
			
			// Cleared first so nothing from the previously selected member remains if this member
			// lacks an ARN or attributes.
			endpointArn.clear();
			endpointAttributes.clear();
			appendIndexedParam("/ListEndpointsByPlatformApplicationResponse/ListEndpointsByPlatformApplicationResult/Endpoints/member", endpointIndex, "EndpointArn", endpointArn);

			// The bracketed index is written one higher than endpointIndex, so index 0 selects
			// member[1]/Attributes.
			toPath.setText("/ListEndpointsByPlatformApplicationResponse/ListEndpointsByPlatformApplicationResult/Endpoints/member[");
			toPath.appendInt(endpointIndex + 1);
			toPath.append("]/Attributes");
		
			// toPath is the Attributes container whose child count gives the number of entries.
			// fromPath adds /entry, the path that parseEndpointAttributes indexes per entry.
			fromPath.setText(toPath.getText());
			fromPath.append("/entry");
	
			parseEndpointAttributes(fromPath.getText(), toPath.getText());
		}
	}
	
	/**
	 * Works the same way as setEndpointIndex, but against platformApplicationCount and the
	 * ListPlatformApplications reply, with error 608.
	 */
	public void setPlatformApplicationIndex(int newValue)
	{
		if (newValue == -1)
		{
		    platformApplicationArn.clear();
		    platformAttributes.clear();
		}
		else
		{
			if (newValue < 0 || newValue >= platformApplicationCount)
				throw new CryptoException2(608, "Invalid PlatformApplicationIndex.");
	
			platformApplicationIndex = newValue;
			
			MutableText fromPath = new MutableText();
			MutableText toPath = new MutableText();
			
			platformApplicationArn.clear();
			platformAttributes.clear();
			// Reads PlatformApplicationArn of the chosen member, which overwrites any ARN the
			// caller had set.
			appendIndexedParam("/ListPlatformApplicationsResponse/ListPlatformApplicationsResult/PlatformApplications/member", platformApplicationIndex, "PlatformApplicationArn", platformApplicationArn);

			toPath.setText("/ListPlatformApplicationsResponse/ListPlatformApplicationsResult/PlatformApplications/member[");
			toPath.appendInt(platformApplicationIndex + 1);
			toPath.append("]/Attributes");
		
			fromPath.setText(toPath.getText());
			fromPath.append("/entry");
	
			parsePlatformAttributes(fromPath.getText(), toPath.getText());
		}
	}

	/**
	 * The list is cleared, then filled with each run of text between separators. Because the
	 * delimiters are not returned, empty pieces vanish: "a,,b" gives "a" and "b". Tokens are not
	 * trimmed, so "a, b" gives "a" and " b". An empty text gives an empty list.
	 */
	private void splitInto(String text, ItemList stringList, String separators)
	{
		stringList.clear();
		
		StringTokenizer tokenizer = new StringTokenizer(text, separators, false);
		
		while (tokenizer.hasMoreTokens())
		{
			stringList.add(tokenizer.nextToken());
		}
	} 

	/**
	 * Only these four per-call results are cleared. Next tokens, markers and the Vectors are kept,
	 * because paging and the caller's reads depend on them.
	 */
	private void clearResponseFields()
	{
		messageId.clear();
		createdTopicArn.clear();
		subscriptionArnResult.clear();
		requestId.clear();
	}

	// builds the per-protocol JSON message used with MessageStructure=json
	private void buildDefaultJsonMessage()
	{
		// Builds a JSON object with CRLF line breaks. "default" is always present, even when
		// message is empty. Each protocol key is added in fixed order only when its text is
		// non-empty, and every value goes through JsonResultWriter.escapeJson. With message "hi"
		// and sms "yo", the body is { "default" : "hi", "sms" : "yo" } on separate lines.
		defaultJsonMessage.clear();
		defaultJsonMessage.append("{\r\n");
		defaultJsonMessage.append("  \"default\" : \""); defaultJsonMessage.append(JsonResultWriter.escapeJson(message.getText())); defaultJsonMessage.append("\"");
		if (emailMessage.length() > 0) { defaultJsonMessage.append(",\r\n"); defaultJsonMessage.append("  \"email\" : \""); defaultJsonMessage.append(JsonResultWriter.escapeJson(emailMessage.getText())); defaultJsonMessage.append("\"");
		}
		if (emailJsonMessage.length() > 0) { defaultJsonMessage.append(",\r\n"); defaultJsonMessage.append("  \"email-json\" : \""); defaultJsonMessage.append(JsonResultWriter.escapeJson(emailJsonMessage.getText())); defaultJsonMessage.append("\"");
		}
		if (httpMessage.length() > 0) { defaultJsonMessage.append(",\r\n"); defaultJsonMessage.append("  \"http\" : \""); defaultJsonMessage.append(JsonResultWriter.escapeJson(httpMessage.getText())); defaultJsonMessage.append("\"");
		}
		if (httpsMessage.length() > 0) { defaultJsonMessage.append(",\r\n"); defaultJsonMessage.append("  \"https\" : \""); defaultJsonMessage.append(JsonResultWriter.escapeJson(httpsMessage.getText())); defaultJsonMessage.append("\"");
		}
		if (smsMessage.length() > 0) { defaultJsonMessage.append(",\r\n"); defaultJsonMessage.append("  \"sms\" : \""); defaultJsonMessage.append(JsonResultWriter.escapeJson(smsMessage.getText())); defaultJsonMessage.append("\"");
		}
		if (sqsMessage.length() > 0) { defaultJsonMessage.append(",\r\n"); defaultJsonMessage.append("  \"sqs\" : \""); defaultJsonMessage.append(JsonResultWriter.escapeJson(sqsMessage.getText())); defaultJsonMessage.append("\"");
		}
		defaultJsonMessage.append("\r\n");
		defaultJsonMessage.append("}\r\n");
	}

	// maps a protocol name to its code; unknown names map to 0
	private int toProtocolCode(String protocol)
	{
		// The name is trimmed and lowercased before matching, so " HTTPS " gives 3. Names that
		// match nothing give 0, the same code as email.
		MutableText text = new MutableText();
		text.setText(protocol); text.trim(); text.toLowerCase();
		if (compareText(text.getText(), "email") == 0)
			return 0;
		if (compareText(text.getText(), "email-json") == 0)
			return 1;
		if (compareText(text.getText(), "http") == 0)
			return 2;
		if (compareText(text.getText(), "https") == 0)
			return 3;
		if (compareText(text.getText(), "sms") == 0)
			return 4;
		if (compareText(text.getText(), "sqs") == 0)
			return 5;
		if (compareText(text.getText(), "application") == 0)
			return 6;
		return 0;
	}

	/**
	 * Turns the Attributes entries of a GetSubscriptionAttributes reply into a single
	 * SubscriptionInfo. execute has already cleared subscriptions, so this is the only entry
	 * afterwards. Keys with no matching name are skipped.
	 */
	private void parseSubscriptionAttributes()
	{
		String fromPath = "/GetSubscriptionAttributesResponse/GetSubscriptionAttributesResult/Attributes/entry";
		
		xmlResponse.selectPath("/GetSubscriptionAttributesResponse/GetSubscriptionAttributesResult/Attributes");
		
		// The number of entries is the child count of the Attributes element selected just above.
		// The selection must come first.
		int count = xmlResponse.getChildCount();
		MutableText key = new MutableText();
		MutableText value = new MutableText();
		SubscriptionInfo info = new SubscriptionInfo();

		for (int i = 0; i < count; i++)
		{
			appendIndexedParam(fromPath, i, "key", key);
			appendIndexedParam(fromPath, i, "value", value);
			// The key is lowercased so that "TopicArn" in the reply matches "topicarn".
			key.trim();
			key.toLowerCase();

			if (compareText(key.getText(), "subscriptionarn") == 0) info.setSubscriptionArn(value.getText());
			else
			if (compareText(key.getText(), "topicarn") == 0) info.setTopicArn(value.getText());
			else
			if (compareText(key.getText(), "owner") == 0) info.setOwner(value.getText());
			else
			if (compareText(key.getText(), "deliverypolicy") == 0) info.setDeliveryPolicy(value.getText());
			else
			if (compareText(key.getText(), "effectivedeliverypolicy") == 0) info.setEffectiveDeliveryPolicy(value.getText());
			else
			if (compareText(key.getText(), "confirmationwasauthenticated") == 0)
			{
				// Only the text "true", in any case and with surrounding spaces, yields true. Any
				// other value, including an empty one, yields false.
				value.trim();
				value.toLowerCase();
				info.setConfirmationWasAuthenticated(compareText(value.getText(), "true") == 0);
			}
		}

		// Marks this entry as holding the full attribute set, unlike the summary entries built
		// from list replies.
		info.setAttributesLoaded(true);
		subscriptions.add(info);

		appendResponseValue("/GetSubscriptionAttributesResponse/ResponseMetadata/RequestId", requestId);
	}

	/**
	 * Handles both ListSubscriptions (11) and ListSubscriptionsByTopic (12). All four paths are
	 * switched to the ByTopic reply shape for code 12. Each member becomes a SubscriptionInfo
	 * appended to subscriptions and is passed to the listener. Appending keeps earlier pages when
	 * execute skipped the clear because a token was sent.
	 */
	private void parseSubscriptionList()
	{
		String fromPath = "/ListSubscriptionsResponse/ListSubscriptionsResult/Subscriptions/member";
		String xmlPath = "/ListSubscriptionsResponse/ListSubscriptionsResult/Subscriptions/";
		String responseIdPath = "/ListSubscriptionsResponse/ResponseMetadata/RequestId";
		String nextTokenPath = "/ListSubscriptionsResponse/ListSubscriptionsResult/NextToken";
		
		if (actionCode == 12)
		{
			fromPath = "/ListSubscriptionsByTopicResponse/ListSubscriptionsByTopicResult/Subscriptions/member";
			xmlPath = "/ListSubscriptionsByTopicResponse/ListSubscriptionsByTopicResult/Subscriptions/";
			responseIdPath = "/ListSubscriptionsByTopicResponse/ResponseMetadata/RequestId";
			nextTokenPath = "/ListSubscriptionsByTopicResponse/ListSubscriptionsByTopicResult/NextToken";
		}
		
		xmlResponse.selectPath(xmlPath);
		
		int count = xmlResponse.getChildCount();
		MutableText curTopicArn = new MutableText();
		MutableText protocol = new MutableText();
		MutableText curSubscriptionArn = new MutableText();
		MutableText owner = new MutableText();
		MutableText endpoint = new MutableText();

		for (int i = 0; i < count; i++)
		{
			SubscriptionInfo info = new SubscriptionInfo();
			appendIndexedParam(fromPath, i, "TopicArn", curTopicArn);
			appendIndexedParam(fromPath, i, "Protocol", protocol);
			appendIndexedParam(fromPath, i, "SubscriptionArn", curSubscriptionArn);
			appendIndexedParam(fromPath, i, "Owner", owner);
			appendIndexedParam(fromPath, i, "Endpoint", endpoint);

			// The protocol text is turned into the numeric code used by SubscriptionInfo and the
			// listener. An unrecognised protocol is reported as 0.
			int code = toProtocolCode(protocol.getText());
			info.setTopicArn(curTopicArn.getText());
			info.setProtocol(code);
			info.setSubscriptionArn(curSubscriptionArn.getText());
			info.setOwner(owner.getText());
			info.setEndpoint(endpoint.getText());
			subscriptions.add(info);
			
			//notify listener
			notifySubscription(curSubscriptionArn.getText(), curTopicArn.getText(), owner.getText(), endpoint.getText(), code);
		}

		// The reply's NextToken, if any, goes into subscriptionNextToken, which decides both
		// subscriptionsPaged and whether the next list call continues.
		appendResponseValue(nextTokenPath, subscriptionNextToken);
		appendResponseValue(responseIdPath, requestId);

		subscriptionsPaged = subscriptionNextToken.length() > 0;
	}

	/**
	 * Builds one TopicInfo from the GetTopicAttributes entries and appends it to topics, which
	 * execute cleared, leaving just this entry. The three subscription counters are parsed with
	 * toInt; the other matched keys are stored as text.
	 */
	private void parseTopicAttributes()
	{
		String fromPath = "/GetTopicAttributesResponse/GetTopicAttributesResult/Attributes/entry";
		
		xmlResponse.selectPath("/GetTopicAttributesResponse/GetTopicAttributesResult/Attributes");
		
		int count = xmlResponse.getChildCount();
		MutableText key = new MutableText();
		MutableText value = new MutableText();
		TopicInfo info = new TopicInfo();

		for (int i = 0; i < count; i++)
		{
			appendIndexedParam(fromPath, i, "key", key);
			appendIndexedParam(fromPath, i, "value", value);
			// Unlike the subscription parser, the key is only trimmed here before the comparisons.
			// Unmatched keys are skipped.
			key.trim();
			
			if (compareText(key.getText(), "topicarn") == 0) info.setTopicArn(value.getText());
			else
			if (compareText(key.getText(), "policy") == 0) info.setPolicy(value.getText());
			else
			if (compareText(key.getText(), "owner") == 0) info.setOwner(value.getText());
			else
			if (compareText(key.getText(), "displayname") == 0) info.setDisplayName(value.getText());
			else
			if (compareText(key.getText(), "deliverypolicy") == 0) info.setDeliveryPolicy(value.getText());
			else
			if (compareText(key.getText(), "effectivedeliverypolicy") == 0) info.setEffectiveDeliveryPolicy(value.getText());
			else
			if (compareText(key.getText(), "subscriptionspending") == 0) info.setSubscriptionsPending(value.toInt());
			else
			if (compareText(key.getText(), "subscriptionsconfirmed") == 0) info.setSubscriptionsConfirmed(value.toInt());
			else
			if (compareText(key.getText(), "subscriptionsdeleted") == 0) info.setSubscriptionsDeleted(value.toInt());
		}

		info.setAttributesLoaded(true);
		topics.add(info);

		appendResponseValue("/GetTopicAttributesResponse/ResponseMetadata/RequestId", requestId);
	}

	/**
	 * Adds one TopicInfo holding only the ARN per member of a ListTopics page and passes each ARN
	 * to the listener. Entries are appended so that paged calls build up one combined list.
	 */
	private void parseTopicList()
	{
		String fromPath = "/ListTopicsResponse/ListTopicsResult/Topics/member";
		String toPath = "/ListTopicsResponse/ListTopicsResult/Topics/";
		
		xmlResponse.selectPath(toPath);
		
		int count = xmlResponse.getChildCount();
		MutableText curTopicArn = new MutableText();

		for (int i = 0; i < count; i++)
		{
			TopicInfo info = new TopicInfo();
			appendIndexedParam(fromPath, i, "TopicArn", curTopicArn);
			info.setTopicArn(curTopicArn.getText());
			topics.add(info);
			
			//notify listener
			notifyTopic(curTopicArn.getText());
		}

		appendResponseValue("/ListTopicsResponse/ListTopicsResult/NextToken", topicNextToken);
		appendResponseValue("/ListTopicsResponse/ResponseMetadata/RequestId", requestId);

		// A non-empty NextToken both marks the list as paged and is sent by the next listTopics
		// call.
		topicsPaged = topicNextToken.length() > 0;
	}

	/**
	 * Replaces endpointAttributes with the entries found under toPath. Each key name is mapped to
	 * a type code through EndpointAttribute.typeFromName. This is called for GetEndpointAttributes
	 * replies and by setEndpointIndex for list members, which pass different paths.
	 */
	private void parseEndpointAttributes(String fromPath, String toPath)
	{
		endpointAttributes.clear();
		
		xmlResponse.selectPath(toPath);
		
		int count = xmlResponse.getChildCount();
		MutableText key = new MutableText();
		MutableText value = new MutableText();

		for (int i = 0; i < count; i++)
		{
			EndpointAttribute attribute = new EndpointAttribute();
			appendIndexedParam(fromPath, i, "key", key);
			appendIndexedParam(fromPath, i, "value", value);
			attribute.setType(EndpointAttribute.typeFromName(key.getText()));
			attribute.setValue(value.getText());
			endpointAttributes.add(attribute);
		}
	}

	/**
	 * Platform counterpart of parseEndpointAttributes. Here the key name is mapped through the new
	 * attribute's own typeFromName.
	 */
	private void parsePlatformAttributes(String fromPath, String toPath)
	{
		platformAttributes.clear();
		
		xmlResponse.selectPath(toPath);
		
		int count = xmlResponse.getChildCount();
		MutableText key = new MutableText();
		MutableText value = new MutableText();

		for (int i = 0; i < count; i++)
		{
			PlatformAttribute attribute = new PlatformAttribute();
			appendIndexedParam(fromPath, i, "key", key);
			appendIndexedParam(fromPath, i, "value", value);
			attribute.setType(attribute.typeFromName(key.getText()));
			attribute.setValue(value.getText());
			platformAttributes.add(attribute);
		}
	}

	/**
	 * Stores the reply's NextToken as endpointMarker and counts the members. It then selects the
	 * first member, whose ARN and attributes are loaded at once, or clears the selection when
	 * there are none.
	 */
	private void parseEndpointList()
	{
		endpointMarker.clear();
		appendResponseValue("/ListEndpointsByPlatformApplicationResponse/ListEndpointsByPlatformApplicationResult/NextToken", endpointMarker);
		
		// Without this check the child count would come from whatever path xmlResponse last
		// selected. An absent Endpoints element gives a count of 0 instead.
		if (xmlResponse.hasPath("/ListEndpointsByPlatformApplicationResponse/ListEndpointsByPlatformApplicationResult/Endpoints"))
		{
		    xmlResponse.selectPath("/ListEndpointsByPlatformApplicationResponse/ListEndpointsByPlatformApplicationResult/Endpoints");
			endpointCount = xmlResponse.getChildCount();
		}
		else
		    endpointCount = 0;
		
		// A page with 4 endpoints loads member 0. An empty page calls setEndpointIndex(-1), which
		// clears the ARN and attributes but leaves endpointIndex unchanged.
		setEndpointIndex(endpointCount == 0 ? -1 : 0);
	}

	/**
	 * Platform counterpart of parseEndpointList. After a non-empty page, PlatformApplicationArn
	 * and its attributes reflect the first application.
	 */
	private void parsePlatformApplicationList()
	{
		platformApplicationMarker.clear();
		appendResponseValue("/ListPlatformApplicationsResponse/ListPlatformApplicationsResult/NextToken", platformApplicationMarker);
		
		if (xmlResponse.hasPath("/ListPlatformApplicationsResponse/ListPlatformApplicationsResult/PlatformApplications"))
		{
		    xmlResponse.selectPath("/ListPlatformApplicationsResponse/ListPlatformApplicationsResult/PlatformApplications");
			platformApplicationCount = xmlResponse.getChildCount();
		}
		else
		    platformApplicationCount = 0;
		
		setPlatformApplicationIndex(platformApplicationCount == 0 ? -1 : 0);
	}

	/**
	 * Codes outside 0 to 6 add no Protocol parameter. subscribe rejects such codes before they get
	 * here.
	 */
	private void addProtocolParam()
	{
		switch (protocolCode)
		{
			case 0: signer.put("Protocol", "email"); break;
			case 1: signer.put("Protocol", "email-json"); break;
			case 2: signer.put("Protocol", "http"); break;
			case 3: signer.put("Protocol", "https"); break;
			case 4: signer.put("Protocol", "sms"); break;
			case 5: signer.put("Protocol", "sqs"); break;
			case 6: signer.put("Protocol", "application"); break;
		}
	}

	/**
	 * Only type 0 adds an AttributeName, DeliveryPolicy. Any other value sends
	 * SetSubscriptionAttributes without an AttributeName.
	 */
	private void addSetDeliveryPolicyParam()
	{
		switch (attributeType)
		{
			case 0: signer.put("AttributeName", "DeliveryPolicy"); break;
		}
	}

	/**
	 * Numbers the entries from 1, so the first attribute becomes Attributes.entry.1.key and
	 * Attributes.entry.1.value. The key is the text name of the attribute's type code from
	 * EndpointAttribute.typeName.
	 */
	private void addEndpointAttributeParams()
	{
		for (int i = 0; i < endpointAttributes.size(); i++)
		{
			int next = i + 1;
			MutableText name = new MutableText();
			EndpointAttribute attribute = (EndpointAttribute)endpointAttributes.get(i);
			
		    name.append("Attributes.entry.");
		    name.appendInt(next);
		    name.append(".key");
		    addParam(name.getText(), EndpointAttribute.typeName(attribute.getType()));

		    // replace the ".key" suffix with ".value"
		    name.setLength(name.length() - 4);
		    // For the twelfth attribute, "Attributes.entry.12.key" loses four characters and
		    // becomes "Attributes.entry.12.value".
		    name.append(".value");
		    addParam(name.getText(), attribute.getValue());
		}
	}

	/**
	 * Same numbering as addEndpointAttributeParams, except that the key text comes from the
	 * attribute's getKeyName.
	 */
	private void addPlatformAttributeParams()
	{
		for (int i = 0; i < platformAttributes.size(); i++)
		{
			int next = i + 1;
			MutableText name = new MutableText();
			PlatformAttribute attribute = (PlatformAttribute)platformAttributes.get(i);
			
		    name.append("Attributes.entry.");
		    name.appendInt(next);
		    name.append(".key");
		    addParam(name.getText(), attribute.getKeyName());

		    // replace the ".key" suffix with ".value"
		    name.setLength(name.length() - 4);
		    name.append(".value");
		    addParam(name.getText(), attribute.getValue());
		}
	}

	/**
	 * setTopicAttributes admits only 0 to 2, so one of the three names is always added.
	 */
	private void addTopicAttributeParam()
	{
		switch (attributeType)
		{
			case 0: signer.put("AttributeName", "DisplayName"); break;
			case 1: signer.put("AttributeName", "Policy"); break;
			case 2: signer.put("AttributeName", "DeliveryPolicy"); break;
		}
	}

	/**
	 * Codes 15 and 16 both send Publish; execute tells them apart by the parameters it adds. A
	 * code with no case, such as 0 after reset, sends an empty Action.
	 */
	private void addActionParam()
	{
		String action = "";
		
		switch (actionCode)
		{
			case 1: action = "AddPermission"; break;
			case 2: action = "RemovePermission"; break;
			case 3: action = "CreateTopic"; break;
			case 4: action = "DeleteTopic"; break;
			case 5: action = "ListTopics"; break;
			case 6: action = "SetTopicAttributes"; break;
			case 7: action = "GetTopicAttributes"; break;
			case 8: action = "Subscribe"; break;
			case 9: action = "Unsubscribe"; break;
			case 10: action = "ConfirmSubscription"; break;
			case 11: action = "ListSubscriptions"; break;
			case 12: action = "ListSubscriptionsByTopic"; break;
			case 13: action = "GetSubscriptionAttributes"; break;
			case 14: action = "SetSubscriptionAttributes"; break;
			case 15: action = "Publish"; break;
			case 16: action = "Publish"; break;
			case 17: action = "CreatePlatformEndpoint"; break;
			case 18: action = "CreatePlatformApplication"; break;
			case 19: action = "DeleteEndpoint"; break;
			case 20: action = "DeletePlatformApplication"; break;
			case 21: action = "GetEndpointAttributes"; break;
			case 22: action = "GetPlatformApplicationAttributes"; break;
			case 23: action = "ListEndpointsByPlatformApplication"; break;
			case 24: action = "ListPlatformApplications"; break;
			case 25: action = "SetEndpointAttributes"; break;
			case 26: action = "SetPlatformApplicationAttributes"; break;
		}
			
		signer.put("Action", action);
	}

	/**
	 * Sets signature version 2 with HmacSHA256, the API version set by reset, and the access key
	 * id. It also hands the secret key to the signer for signing.
	 */
	private void addCommonParams()
	{
		signer.setMode(1);
		signer.put("SignatureVersion", "2");
		signer.put("SignatureMethod", "HmacSHA256");
		signer.addParam("Version", getApiVersion());
		signer.put("AWSAccessKeyId", getAccessKeyId());
		signer.setSecretKey(getSecretAccessKey());
	}

	/**
	 * The signer is cleared first so that parameters from the previous action are not sent again.
	 * The common and Action parameters go in before any per-action ones.
	 */
	private void addStartParams()
	{
		signer.clear();
		addCommonParams();
		addActionParam();
	}

	private void addParam(String name, String value)
	{
		signer.put(name, value);
	}

	/**
	 * Every action runs through here in a fixed order: clear results, start parameters, add
	 * per-action parameters, send, then parse by the same actionCode. The inputs must already be
	 * in the fields, set by the public method or by handleProperty.
	 */
	private void execute()
	{
		clearResponseFields();
		addStartParams();

		switch (actionCode)
		{
			case 1: //add permission
			{
			    // Lists are numbered from 1. For "111,222" this gives AWSAccountId.member.1=111
			    // and AWSAccountId.member.2=222. ActionName.member.N follows the same scheme.
			    for (int i = 0; i < awsAccountIds.size(); i++)
			    {
                    MutableText param = new MutableText();
			    	param.append("AWSAccountId.member.");
			    	param.appendInt(i + 1);
			        addParam(param.getText(), awsAccountIds.get(i));
			    }

			    for (int i = 0; i < actionNames.size(); i++)
			    {
                    MutableText param = new MutableText();
			    	param.append("ActionName.member.");
			    	param.appendInt(i + 1);
			        addParam(param.getText(), actionNames.get(i));
			    }
			    
				addParam("Label", label.getText());
				addParam("TopicArn", topicArn.getText());
			    break;
			}
			case 2: //remove permission
			{
				addParam("Label", label.getText());
				addParam("TopicArn", topicArn.getText());
			    break;
			}
			case 3: //create topic
			{
				addParam("Name", topicName.getText());
				break;
			}
			case 4: //delete topic
			{
				addParam("TopicArn", topicArn.getText());
				break;
			}
			case 5: //list topics
			{
				// With a token, the next page is requested and topics keeps what earlier pages
				// gathered. Without one, the list restarts empty.
				if (topicNextToken.length() > 0)
				{
					addParam("NextToken", topicNextToken.getText());
				}
				else
				    topics.clear();
				break;
			}
			case 6: //set topic attributes
			{
				addTopicAttributeParam();
				addParam("AttributeValue", attributeValue.getText());
				addParam("TopicArn", topicArn.getText());
				break;
			}
			case 7: //get topic attributes
			{
				// Cleared so that after the reply topics holds only the attribute result for this
				// ARN.
				topics.clear();
				addParam("TopicArn", topicArn.getText());
				break;
			}
			case 8: //subscribe
			{
				addParam("Endpoint", endpoint.getText());
				addProtocolParam();
				addParam("TopicArn", topicArn.getText());
				break;
			}
			case 9: //unsubscribe
			{
				addParam("SubscriptionArn", subscriptionArn.getText());
				break;
			}
			case 10: //confirm subscription
			{
				addParam("Token", token.getText());
				addParam("TopicArn", topicArn.getText());
				break;
			}
			case 11: //list subscriptions
			{
				// Same paging rule as ListTopics, applied to subscriptions and
				// subscriptionNextToken.
				if (subscriptionNextToken.length() > 0)
				{
					addParam("NextToken", subscriptionNextToken.getText());
				}
				else
				    subscriptions.clear();
				break;
			}
			case 12: //list subscriptions by topic
			{
				// The token is shared with ListSubscriptions. TopicArn is sent on every page.
				if (subscriptionNextToken.length() > 0)
				{
					addParam("NextToken", subscriptionNextToken.getText());
				}
				else
				    subscriptions.clear();
				addParam("TopicArn", topicArn.getText());
				break;
			}
			case 13: //get subscription attributes
			{
				subscriptions.clear();
				addParam("SubscriptionArn", subscriptionArn.getText());
				break;
			}
			case 14: //set subscription attributes
			{
				// AttributeName depends on attributeType, which this action never sets itself, so
				// only a left-over value of 0 adds DeliveryPolicy.
				addSetDeliveryPolicyParam();
				addParam("AttributeValue", attributeValue.getText());
				addParam("SubscriptionArn", subscriptionArn.getText());
				break;
			}
			case 15: //publish
			{
			    // Message is always sent. TopicArn, Subject and TargetArn are added only when
			    // non-empty, so one of topicArn or targetArn chooses the destination.
			    addParam("Message", message.getText());
				if (topicArn.length() > 0)
					addParam("TopicArn", topicArn.getText());
					
				if (subject.length() > 0)
					addParam("Subject", subject.getText());
					
				if (targetArn.length() > 0)
					addParam("TargetArn", targetArn.getText());

		        // The caller's message attributes are added under the MessageAttributes.entry
		        // prefix by the signer.
		        signer.putEntries("MessageAttributes.entry", messageAttributes);
				break;
			}
			case 16: //publish
			{
				// A JSONMessage set through the property takes precedence. Otherwise the body is
				// rebuilt from the per-protocol texts on each call.
				if (jsonMessage.length() == 0)
					buildDefaultJsonMessage();
					
			    addParam("Message", jsonMessage.length() == 0 ? defaultJsonMessage.getText() : jsonMessage.getText());
				addParam("MessageStructure", "json");
				
				if (topicArn.length() > 0)
					addParam("TopicArn", topicArn.getText());
					
				if (subject.length() > 0)
					addParam("Subject", subject.getText());
					
				if (targetArn.length() > 0)
					addParam("TargetArn", targetArn.getText());

				break;
			}
			case 17: //create platform endpoint
			{
				// Sends the attributes currently in endpointAttributes. CustomUserData is added
				// only when set.
				addEndpointAttributeParams();
			    addParam("PlatformApplicationArn", platformApplicationArn.getText());
				addParam("Token", token.getText());
				if (customUserData.length() > 0)
					addParam("CustomUserData", customUserData.getText());
				break;
			}
			case 18: //create platform application
			{
				addPlatformAttributeParams();
			    addParam("Name", platformApplicationName.getText());
				addParam("Platform", platformName.getText());
				break;
			}
			case 19: //delete endpoint
			{
				addParam("EndpointArn", endpointArn.getText());
				break;
			}
			case 20: //delete platform application
			{
				addParam("PlatformApplicationArn", platformApplicationArn.getText());
				break;
			}
			case 21: //get endpoint attributes
			{
				addParam("EndpointArn", endpointArn.getText());
				break;
			}
			case 22: //get platform application attributes
			{
				addParam("PlatformApplicationArn", platformApplicationArn.getText());
				break;
			}
			case 23: //list endpoints by platform application
			{
				// A marker left by the previous list reply makes this request fetch the next page.
				if (endpointMarker.length() > 0)
					addParam("NextToken", endpointMarker.getText());
				addParam("PlatformApplicationArn", platformApplicationArn.getText());
				break;
			}
			case 24: //list platform applications
			{
				if (platformApplicationMarker.length() > 0)
					addParam("NextToken", platformApplicationMarker.getText());
				break;
			}
			case 25: //set endpoint attributes
			{
				addParam("EndpointArn", endpointArn.getText());
				addEndpointAttributeParams();
				break;
			}
			case 26: //set platform application attributes
			{
				addParam("PlatformApplicationArn", platformApplicationArn.getText());
				addPlatformAttributeParams();
				break;
			}
		}

		// Every action is sent as a GET. The response switch that follows reads only the paths of
		// its own action. Actions 17 and 18 write their new ARN into the input fields endpointArn
		// and platformApplicationArn.
		sendRequest("GET", false , true);

		//process response
		switch (actionCode)
		{
			case 1: //add permission
				appendResponseValue("/AddPermissionResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 2: //remove permission
				appendResponseValue("/RemovePermissionResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 3: //create topic
				appendResponseValue("/CreateTopicResponse/CreateTopicResult/TopicArn", createdTopicArn);
				appendResponseValue("/CreateTopicResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 4: //delete topic
				appendResponseValue("/DeleteTopicResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 5: //list topics
				parseTopicList();
				break;
			case 6: //set topic attributes
				appendResponseValue("/SetTopicAttributesResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 7: //get topic attributes
				parseTopicAttributes();
				break;
			case 8: //subscribe
				appendResponseValue("/SubscribeResponse/SubscribeResult/SubscriptionArn", subscriptionArnResult);
				appendResponseValue("/SubscribeResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 9: //unsubscribe
				appendResponseValue("/UnsubscribeResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 10: //confirm subscription
				appendResponseValue("/ConfirmSubscriptionResponse/ConfirmSubscriptionResult/SubscriptionArn", subscriptionArnResult);
				appendResponseValue("/ConfirmSubscriptionResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 11: //list subscriptions
				parseSubscriptionList();
				break;
			case 12: //list subscriptions by topic
				parseSubscriptionList();
				break;
			case 13: //get subscription attributes
				parseSubscriptionAttributes();
				break;
			case 14: //set subscription attributes
				appendResponseValue("/SetSubscriptionAttributesResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 15: //publish
				appendResponseValue("/PublishResponse/PublishResult/MessageId", messageId);
				break;
			case 16: //publish
				appendResponseValue("/PublishResponse/PublishResult/MessageId", messageId);
				break;
			case 17: //create platform endpoint
				// The new ARN replaces the input field, so a following deleteEndpoint or
				// getEndpointAttributes acts on the endpoint just created.
				appendResponseValue("/CreatePlatformEndpointResponse/CreatePlatformEndpointResult/EndpointArn", endpointArn);
				break;
			case 18: //create platform application
				// Likewise, later platform-application calls target the application just created
				// unless PlatformApplicationArn is set again.
				appendResponseValue("/CreatePlatformApplicationResponse/CreatePlatformApplicationResult/PlatformApplicationArn", platformApplicationArn);
				break;
			case 19: //delete endpoint
				appendResponseValue("/DeleteEndpointResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 20: //delete platform application
				appendResponseValue("/DeletePlatformApplicationResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 21: //get endpoint attributes
				parseEndpointAttributes(
					"/GetEndpointAttributesResponse/GetEndpointAttributesResult/Attributes/entry", 
					"/GetEndpointAttributesResponse/GetEndpointAttributesResult/Attributes");
				break;
			case 22: //get platform application attributes
				parsePlatformAttributes(
					"/GetPlatformApplicationAttributesResponse/GetPlatformApplicationAttributesResult/Attributes/entry", 
					"/GetPlatformApplicationAttributesResponse/GetPlatformApplicationAttributesResult/Attributes");
				break;
			case 23: //list endpoints by platform application
				parseEndpointList();
				break;
			case 24: //list platform applications
				parsePlatformApplicationList();
				break;
			case 25: //set endpoint attributes
				appendResponseValue("/SetEndpointAttributesResponse/ResponseMetadata/RequestId", requestId);
				break;
			case 26: //set platform application attributes
				appendResponseValue("/SetPlatformApplicationAttributesResponse/ResponseMetadata/RequestId", requestId);
				break;
		}
	}

	/**
	 * Returns the TopicArn read from this reply. createdTopicArn was cleared at the start of
	 * execute, so no older value can be returned.
	 */
	public String createTopic(String instance)
	{
		String result = "";
		
		actionCode = 3;
		this.topicName.setText(instance);
		execute();
		result = createdTopicArn.getText();
		return result;
	}

	public void deleteTopic(String instance)
	{
		actionCode = 4;
		topicArn.setText(instance);
		execute();
	}

	/**
	 * The result is available as the single entry of getSubscriptions(), with its attributes
	 * marked as loaded.
	 */
	public void getSubscriptionAttributes(String instance)
	{
		actionCode = 13;
		subscriptionArn.setText(instance);
		execute();
	}

	/**
	 * The result is available as the single entry of getTopics().
	 */
	public void getTopicAttributes(String instance)
	{
		actionCode = 7;
		topicArn.setText(instance);
		execute();
	}

	/**
	 * Continues from subscriptionNextToken if it is set. Each entry is appended to
	 * getSubscriptions() and passed to the listener's onSubscription.
	 */
	public void listSubscriptions()
	{
		actionCode = 11;
		execute();
	}

	/**
	 * Shares subscriptionNextToken and the subscriptions Vector with listSubscriptions.
	 */
	public void listSubscriptionsByTopic(String instance)
	{
		actionCode = 12;
		topicArn.setText(instance);
		execute();
	}

	/**
	 * Continues from topicNextToken if it is set. Each ARN is appended to getTopics() and passed
	 * to onTopic.
	 */
	public void listTopics()
	{
		actionCode = 5;
		execute();
	}

	/**
	 * Arguments are topic ARN, subject and message. An empty topic ARN or subject is left out of
	 * the request. Any TargetArn set earlier is also sent. Returns the MessageId from the reply.
	 */
	public String publish(String instance, String instance1, String instance2)
	{
		String result = "";

		actionCode = 15;
		topicArn.setText(instance);
		subject.setText(instance1);
		message.setText(instance2);
		execute();
		result = messageId.getText();
		return result;
	}

	/**
	 * Arguments in order are topic ARN, subject, default message, then the email, email-json,
	 * http, https, sms and sqs texts. An empty protocol text leaves its key out of the generated
	 * JSON. Returns the MessageId.
	 */
	public String publishStructured(String instance, String instance1, String instance2, String instance3, String instance4, String instance5, String instance6, String instance7, String instance8)
	{
		String result = "";

		actionCode = 16;
		topicArn.setText(instance);
		subject.setText(instance1);
		message.setText(instance2);
		emailMessage.setText(instance3);
		emailJsonMessage.setText(instance4);
		httpMessage.setText(instance5);
		httpsMessage.setText(instance6);
		smsMessage.setText(instance7);
		sqsMessage.setText(instance8);
		execute();
		result = messageId.getText();
		return result;
	}

	/**
	 * Arguments are the subscription ARN and the new value. Whether an AttributeName is sent
	 * depends on the leftover attributeType.
	 */
	public void setSubscriptionAttributes(String instance, String instance1)
	{
		actionCode = 14;
		subscriptionArn.setText(instance);
		attributeValue.setText(instance1);
		execute();
	}

	public void setTopicAttributes(String instance, int instance1, String instance2)
	{
		// The type is checked before any field changes. A bad type throws 605 and leaves the
		// previous inputs in place.
		if (instance1 < 0 || instance1 > 2)
			throw new CryptoException2(605, "Invalid topic attribute type.");
		
		actionCode = 6;
		attributeType = instance1;
		topicArn.setText(instance);
		this.attributeValue.setText(instance2);
		execute();
	}

	public String subscribe(String instance, String instance1, int instance2)
	{
		String result = "";
		
		// Protocol codes follow toProtocolCode, from 0 (email) to 6 (application). Others throw
		// 607 before any state changes. Returns the SubscriptionArn from the reply.
		if (instance2 < 0 || instance2 > 6)
			throw new CryptoException2(607, "Invalid subscription protocol value.");
		
		actionCode = 8;
		protocolCode = instance2;
		topicArn.setText(instance);
		this.endpoint.setText(instance1);
		execute();
		result = subscriptionArnResult.getText();
		return result;
	}

	public void unsubscribe(String instance)
	{
		actionCode = 9;
		subscriptionArn.setText(instance);
		execute();
	}

	/**
	 * Arguments are the topic ARN and the token. Returns the SubscriptionArn read into
	 * subscriptionArnResult.
	 */
	public String confirmSubscription(String instance, String instance1)
	{
		String result = "";
		
		actionCode = 10;
		topicArn.setText(instance);
		token.setText(instance1);
		execute();
		result = subscriptionArnResult.getText();
		return result;
	}

	public void addPermission(String instance, String instance1, String instance2, String instance3)
	{
		actionCode = 1;
		topicArn.setText(instance);
		this.label.setText(instance1);
		// The third and fourth arguments are comma-separated lists of account ids and action
		// names. Empty pieces are dropped and the rest are sent untrimmed.
		splitInto(instance2, awsAccountIds, ",");
		splitInto(instance3, actionNames, ",");
		execute();
	}

	public void removePermission(String instance, String instance1)
	{
		actionCode = 2;
		topicArn.setText(instance);
		this.label.setText(instance1);
		execute();
	}

	/**
	 * Inputs come from earlier property sets: PlatformApplicationArn, Token, CustomUserData and
	 * the endpoint attribute list. Returns the new EndpointArn, which also stays in endpointArn.
	 */
	public String createPlatformEndpoint()
	{
		String result = "";
		actionCode = 17;
		execute();
		result = endpointArn.getText();
		return result;
	}

	/**
	 * Inputs are PlatformApplicationName, PlatformName and the platform attribute list. Returns
	 * the new PlatformApplicationArn, which stays in the field.
	 */
	public String createPlatformApplication()
	{
		String result = "";
		actionCode = 18;
		execute();
		result = platformApplicationArn.getText();
		return result;
	}

	/**
	 * Targets endpointArn, which comes from the property, from createPlatformEndpoint or from the
	 * selected EndpointIndex.
	 */
	public void deleteEndpoint()
	{
		actionCode = 19;
		execute();
	}

	public void deletePlatformApplication()
	{
		actionCode = 20;
		execute();
	}

	/**
	 * Replaces endpointAttributes with the reply's entries, which can then be read through the
	 * EndpointAttribute properties.
	 */
	public void getEndpointAttributes()
	{
		actionCode = 21;
		execute();
	}

	public void getPlatformApplicationAttributes()
	{
		actionCode = 22;
		execute();
	}

	/**
	 * Needs PlatformApplicationArn set beforehand. Afterwards EndpointCount holds the page size
	 * and member 0 is already selected.
	 */
	public void listEndpointsByPlatformApplication()
	{
		actionCode = 23;
		execute();
	}

	/**
	 * Afterwards PlatformApplicationCount holds the page size and the first application's ARN and
	 * attributes are loaded.
	 */
	public void listPlatformApplications()
	{
		actionCode = 24;
		execute();
	}

	/**
	 * Sends every entry currently in endpointAttributes. Any left over from an earlier get or list
	 * selection are sent too.
	 */
	public void setEndpointAttributes()
	{
		actionCode = 25;
		execute();
	}

	public void setPlatformApplicationAttributes()
	{
		actionCode = 26;
		execute();
	}


	//initialize all values and resources
	public void reset()
	{
		// Clears the Vectors, results, tokens and request texts. It then puts the flags, codes and
		// counts back to their starting values, with both indexes at -1.
		topics.clear();
		subscriptions.clear();
		messageAttributes.clear();
		messageId.clear();
		createdTopicArn.clear();
		subscriptionArnResult.clear();
		topicNextToken.clear();
		subscriptionNextToken.clear();
	
		topicArn.clear();
		subscriptionArn.clear();
		label.clear();
		attributeValue.clear();
		endpoint.clear();
		token.clear();
		topicName.clear();
		subject.clear();
		message.clear();
		emailMessage.clear();
		emailJsonMessage.clear();
		httpMessage.clear();
		httpsMessage.clear();
		sqsMessage.clear();
		smsMessage.clear();

		defaultJsonMessage.clear();
		jsonMessage.clear();
		customUserData.clear();
		platformApplicationArn.clear();
		platformApplicationName.clear();
		platformName.clear();
		endpointArn.clear();
		endpointMarker.clear();
		platformApplicationMarker.clear();
		endpointAttributes.clear();
		platformAttributes.clear();

		awsAccountIds.clear();
		actionNames.clear();
	
		topicsPaged = false;
		subscriptionsPaged = false;
		actionCode = 0;
		attributeType = 0;
		protocolCode = 0;
		secure = false;
		endpointCount = 0;
		endpointIndex = -1;
		platformApplicationCount = 0;
		platformApplicationIndex = -1;

		// Restores the base-class settings as well. This sets the plain-HTTP URL to match secure
		// being false, along with the API version and the XML paths where error code and message
		// are read.
		setEndpointUrl("http://sns.us-east-1.amazonaws.com/");
		setApiVersion("2010-03-31");
		setErrorCodeTag("/ErrorResponse/Error/Code");
		setErrorMessageTag("/ErrorResponse/Error/Message");
	}

	/**
	 * Returns the internal Vector itself, so the caller sees later appends and clears.
	 */
	public Vector getTopics()
	{
		return topics;
	}
	
	/**
	 * Returns the internal Vector itself, which the next list or attribute call may clear or
	 * extend.
	 */
	public Vector getSubscriptions()
	{
		return subscriptions;
	}
	
	//notification methods

	private void notifyTopic(String topicArn)
	{
		// Called once per topic parsed from a ListTopics page. Nothing happens when no listener
		// was given.
		if (listener != null)
		    listener.onTopic(topicArn);
	}
	
	/**
	 * Called once per parsed subscription, with the protocol already turned into its numeric code.
	 */
	private void notifySubscription(String subscriptionArn, String topicArn, String owner, String endpoint, int protocol)
	{
		if (listener != null)
		    listener.onSubscription(subscriptionArn, topicArn, owner, endpoint, protocol);
	}

    /**
     * Runs the base handling first, then passes the same raw response text to the listener's
     * onRawResponse.
     */
    @Override
    public void fireSslStatus(String rawResponse)
    {
    	super.fireSslStatus(rawResponse);
    	
    	//notify listener
    	if (listener != null)
    	    listener.onRawResponse(rawResponse);
    }
    
    /**
     * Runs the base handling first, then passes the same arguments, including the verified array,
     * on to the listener's onResponseBytes.
     */
    @Override
    public void fireSslServerAuthentication(byte[] bytes, String contentType, String xSignature, String hostName, boolean[] verified)
    {
    	super.fireSslServerAuthentication(bytes, contentType, xSignature, hostName, verified);

    	//notify listener
    	if (listener != null)
    	    listener.onResponseBytes(bytes, contentType, xSignature, hostName, verified);
    }
	
	/**
	 * Matches the property name in order. A handled set falls through to return "", and an
	 * unmatched name goes to the base handler. Read-only names such as RequestId, IsTopicPaged,
	 * EndpointCount and PlatformApplicationCount ignore sets. EndpointIndex and
	 * PlatformApplicationIndex sets go through the validating setters. The platform action names
	 * run their action on a get. Only CreatePlatformEndpoint and CreatePlatformApplication return
	 * a value, the new ARN.
	 */
	@Override
	protected String handleProperty(ConfigLine param) throws CryptoException2
	{
		// These match only on a get. A set with the same name skips past them and, finding no
		// other match, reaches the base handler.
		if (param.isNamed("RequestId") && param.isGet()) { return requestId.getText(); } else
		if (param.isNamed("IsTopicPaged") && param.isGet()) { return topicsPaged ? "True" : "False"; } else
		if (param.isNamed("IsSubscriptionPaged") && param.isGet()) { return subscriptionsPaged ? "True" : "False"; } else
		if (param.isNamed("TargetArn")) { if (param.isGet()) return getTargetArn(); else { setTargetArn(param.getStringValue()); return ""; } } else
		if (param.isNamed("MessageAttributeCount"))
		{
			if (param.isGet())
				return "" + messageAttributes.size(); 
			else
			{
				// Setting the count resizes the list. From 2 to 5 appends three empty
				// MessageAttribute entries, and from 5 to 1 truncates to the first.
				int len = messageAttributes.size();
				int index = param.getIntValue();
				if (len > index)
					messageAttributes.setSize(index);
				else
					while (len < index)
					{
						MessageAttribute attribute = new MessageAttribute();
						messageAttributes.add(attribute);
						len = messageAttributes.size();
					}
			}
		} else
		if (param.isNamed("MessageAttributeName"))
		{
			// An index beyond the list returns "" on a get and ignores a set, so
			// MessageAttributeCount must be raised first.
			int index = param.getIndex();
			if (index >= messageAttributes.size()) return "";
			MessageAttribute attribute = (MessageAttribute)messageAttributes.get(index);
			if (param.isGet()) return attribute.getName(); else attribute.setName(param.getStringValue());
		} else
		if (param.isNamed("MessageAttributeDataType"))
		{
			// The data type is read as a number and set from the integer value.
			int index = param.getIndex();
			if (index >= messageAttributes.size()) return "";
			MessageAttribute attribute = (MessageAttribute)messageAttributes.get(index);
			if (param.isGet()) return "" + attribute.getDataType(); else attribute.setDataType(param.getIntValue());
		} else
		if (param.isNamed("MessageAttributeValue"))
		{
			int index = param.getIndex();
			if (index >= messageAttributes.size()) return "";
			MessageAttribute attribute = (MessageAttribute)messageAttributes.get(index);
			if (param.isGet()) return attribute.getValue(); else attribute.setValue(param.getStringValue());
		} else
		if (param.isNamed("JSONMessage")) { if (param.isGet()) return jsonMessage.getText(); else jsonMessage.setText(param.getStringValue()); } else
		if (param.isNamed("CustomUserData")) { if (param.isGet()) return customUserData.getText(); else customUserData.setText(param.getStringValue()); } else
		if (param.isNamed("PlatformApplicationArn")) { if (param.isGet()) return platformApplicationArn.getText(); else platformApplicationArn.setText(param.getStringValue()); } else
		if (param.isNamed("PlatformApplicationName")) { if (param.isGet()) return platformApplicationName.getText(); else platformApplicationName.setText(param.getStringValue()); } else
		if (param.isNamed("PlatformName")) { if (param.isGet()) return platformName.getText(); else platformName.setText(param.getStringValue()); } else
		if (param.isNamed("EndpointArn")) { if (param.isGet()) return endpointArn.getText(); else endpointArn.setText(param.getStringValue()); } else
		if (param.isNamed("EndpointMarker")) { if (param.isGet()) return endpointMarker.getText(); else endpointMarker.setText(param.getStringValue()); } else
		if (param.isNamed("PlatformApplicationMarker")) { if (param.isGet()) return platformApplicationMarker.getText(); else platformApplicationMarker.setText(param.getStringValue()); } else
		if (param.isNamed("EndpointCount")) { if (param.isGet()) return "" + endpointCount; else return ""; } else
		if (param.isNamed("EndpointIndex")) { if (param.isGet()) return "" + endpointIndex; else setEndpointIndex(param.getIntValue()); } else
		if (param.isNamed("PlatformApplicationCount")) { if (param.isGet()) return "" + platformApplicationCount; else return ""; } else
		if (param.isNamed("PlatformApplicationIndex")) { if (param.isGet()) return "" + platformApplicationIndex; else setPlatformApplicationIndex(param.getIntValue()); } else
		if (param.isNamed("EndpointAttributeCount"))
		{
			if (param.isGet())
				return "" + endpointAttributes.size(); 
			else
			{
				int index = param.getIntValue();
				// A negative count is treated as 0, so setting -3 empties the list.
				if (index < 0) index = 0;				

				// A smaller count truncates the list. A larger one appends empty EndpointAttribute
				// entries until the size matches.
				if (index < endpointAttributes.size())
					endpointAttributes.setSize(index);
				else
					while (endpointAttributes.size() < index)
					{
						EndpointAttribute attribute = new EndpointAttribute();
						endpointAttributes.add(attribute);
					}
			}
		} else
		if (param.isNamed("PlatformApplicationAttributeCount"))
		{
			if (param.isGet())
				return "" + platformAttributes.size(); 
			else
			{
				// Follows the same clamp, truncate and grow rules as EndpointAttributeCount,
				// applied to platformAttributes.
				int index = param.getIntValue();
				if (index < 0) index = 0;				

				if (index < platformAttributes.size())
					platformAttributes.setSize(index);
				else
					while (platformAttributes.size() < index)
					{
						PlatformAttribute attribute = new PlatformAttribute();
						platformAttributes.add(attribute);
					}
			}
		} else
		if (param.isNamed("EndpointAttribute.DataType"))
		{
			int index = param.getIndex();
			// Negative or too-large indexes return "" and ignore sets. The type is exchanged as
			// its numeric code.
			if (index < 0 || index >= endpointAttributes.size()) return "";
			EndpointAttribute attribute = (EndpointAttribute)endpointAttributes.get(index);
			if (param.isGet()) return "" + attribute.getType(); else attribute.setType(param.getIntValue());
		} else
		if (param.isNamed("EndpointAttribute.Value"))
		{
			int index = param.getIndex();
			if (index < 0 || index >= endpointAttributes.size()) return "";
			EndpointAttribute attribute = (EndpointAttribute)endpointAttributes.get(index);
			if (param.isGet()) return "" + attribute.getValue(); else attribute.setValue(param.getStringValue());
		} else
		if (param.isNamed("PlatformApplicationAttribute.DataType"))
		{
			// Uses the same bounds rule as the endpoint attribute properties, applied to
			// platformAttributes.
			int index = param.getIndex();
			if (index < 0 || index >= platformAttributes.size()) return "";
			PlatformAttribute attribute = (PlatformAttribute)platformAttributes.get(index);
			if (param.isGet()) return "" + attribute.getType(); else attribute.setType(param.getIntValue());
		} else
		if (param.isNamed("PlatformApplicationAttribute.Value"))
		{
			int index = param.getIndex();
			if (index < 0 || index >= platformAttributes.size()) return "";
			PlatformAttribute attribute = (PlatformAttribute)platformAttributes.get(index);
			if (param.isGet()) return "" + attribute.getValue(); else attribute.setValue(param.getStringValue());
		} else
		if (param.isNamed("PlatformApplicationAttribute.Name"))
		{
			// The name is read and written directly on the platform attribute, separately from its
			// numeric type.
			int index = param.getIndex();
			if (index < 0 || index >= platformAttributes.size()) return "";
			PlatformAttribute attribute = (PlatformAttribute)platformAttributes.get(index);
			if (param.isGet()) return "" + attribute.getName(); else attribute.setName(param.getStringValue());
		} else
		if (param.isNamed("CreatePlatformEndpoint")) { if (param.isGet()) return createPlatformEndpoint(); } else
		if (param.isNamed("CreatePlatformApplication")) { if (param.isGet()) return createPlatformApplication(); } else
		if (param.isNamed("DeleteEndpoint")) { if (param.isGet()) deleteEndpoint(); } else
		if (param.isNamed("DeletePlatformApplication")) { if (param.isGet()) deletePlatformApplication(); } else
		if (param.isNamed("GetEndpointAttributes")) { if (param.isGet()) getEndpointAttributes(); } else
		if (param.isNamed("GetPlatformApplicationAttributes")) { if (param.isGet()) getPlatformApplicationAttributes(); } else
		if (param.isNamed("ListEndpointsByPlatformApplication")) { if (param.isGet()) listEndpointsByPlatformApplication(); } else
		if (param.isNamed("ListPlatformApplications")) { if (param.isGet()) listPlatformApplications(); } else
		if (param.isNamed("SetEndpointAttributes")) { if (param.isGet()) setEndpointAttributes(); } else
		if (param.isNamed("SetPlatformApplicationAttributes")) { if (param.isGet()) setPlatformApplicationAttributes(); } else
		if (param.isNamed("Token")) { if (param.isGet()) return token.getText(); else token.setText(param.getStringValue()); }
		else
			return super.handleProperty(param);

		// Reached by every handled set and by the action gets that return nothing, which all
		// report an empty string.
		return "";
	}

}

package MisaZo;

/**
 * An SNS subscription, as listed or with its attributes (getSubscriptionAttributes); protocol as SnsListener.onSubscription gives it.
 */
public class SubscriptionInfo {
	private String subscriptionArn = "";
	private String topicArn = "";
	private String owner = "";
	private int protocol;
	private String endpoint = "";
	private String deliveryPolicy = "";
	private String effectiveDeliveryPolicy = "";
	private boolean confirmationWasAuthenticated;
	private boolean attributesLoaded;

	public String getSubscriptionArn() {
		return subscriptionArn;
	}

	public void setSubscriptionArn(String subscriptionArn) {
		this.subscriptionArn = subscriptionArn;
	}

	public String getTopicArn() {
		return topicArn;
	}

	public void setTopicArn(String topicArn) {
		this.topicArn = topicArn;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getDeliveryPolicy() {
		return deliveryPolicy;
	}

	public void setDeliveryPolicy(String deliveryPolicy) {
		this.deliveryPolicy = deliveryPolicy;
	}

	public String getEffectiveDeliveryPolicy() {
		return effectiveDeliveryPolicy;
	}

	public void setEffectiveDeliveryPolicy(String effectiveDeliveryPolicy) {
		this.effectiveDeliveryPolicy = effectiveDeliveryPolicy;
	}

	public boolean isConfirmationWasAuthenticated() {
		return confirmationWasAuthenticated;
	}

	public void setConfirmationWasAuthenticated(boolean confirmationWasAuthenticated) {
		this.confirmationWasAuthenticated = confirmationWasAuthenticated;
	}

	public boolean isAttributesLoaded() {
		return attributesLoaded;
	}

	public void setAttributesLoaded(boolean attributesLoaded) {
		this.attributesLoaded = attributesLoaded;
	}
}

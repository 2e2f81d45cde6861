package MisaZo;

/**
 * An SNS topic, as listed (its ARN) or with its attributes (getTopicAttributes).
 */
public class TopicInfo {
	private String topicArn = "";
	private String owner = "";
	private String displayName = "";
	private String policy = "";
	private String deliveryPolicy = "";
	private String effectiveDeliveryPolicy = "";
	private int subscriptionsPending;
	private int subscriptionsConfirmed;
	private int subscriptionsDeleted;
	private boolean attributesLoaded;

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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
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

	public int getSubscriptionsPending() {
		return subscriptionsPending;
	}

	public void setSubscriptionsPending(int subscriptionsPending) {
		this.subscriptionsPending = subscriptionsPending;
	}

	public int getSubscriptionsConfirmed() {
		return subscriptionsConfirmed;
	}

	public void setSubscriptionsConfirmed(int subscriptionsConfirmed) {
		this.subscriptionsConfirmed = subscriptionsConfirmed;
	}

	public int getSubscriptionsDeleted() {
		return subscriptionsDeleted;
	}

	public void setSubscriptionsDeleted(int subscriptionsDeleted) {
		this.subscriptionsDeleted = subscriptionsDeleted;
	}

	public boolean isAttributesLoaded() {
		return attributesLoaded;
	}

	public void setAttributesLoaded(boolean attributesLoaded) {
		this.attributesLoaded = attributesLoaded;
	}
}

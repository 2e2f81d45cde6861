package MisaZo;

/**
 * An SES identity (an address or a domain): as listed (type 2), with its notification attributes (type 0) or its verification attributes (type 1).
 */
public class IdentityAttribute {
	private String identity = "";
	private int type;
	private String verificationStatus = "";
	private String verificationToken = "";
	private String bounceTopic = "";
	private String complaintTopic = "";
	private boolean forwardingEnabled;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVerificationStatus() {
		return verificationStatus;
	}

	public void setVerificationStatus(String verificationStatus) {
		this.verificationStatus = verificationStatus;
	}

	public String getVerificationToken() {
		return verificationToken;
	}

	public void setVerificationToken(String verificationToken) {
		this.verificationToken = verificationToken;
	}

	public String getBounceTopic() {
		return bounceTopic;
	}

	public void setBounceTopic(String bounceTopic) {
		this.bounceTopic = bounceTopic;
	}

	public String getComplaintTopic() {
		return complaintTopic;
	}

	public void setComplaintTopic(String complaintTopic) {
		this.complaintTopic = complaintTopic;
	}

	public boolean isForwardingEnabled() {
		return forwardingEnabled;
	}

	public void setForwardingEnabled(boolean forwardingEnabled) {
		this.forwardingEnabled = forwardingEnabled;
	}
}

package MisaZo;

/**
 * One 15-minute interval of an SES account's sending statistics (getSendStatistics).
 */
public class SendDataPoint {
	private String timestamp = "";
	private int deliveryAttempts;
	private int bounces;
	private int complaints;
	private int rejects;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getDeliveryAttempts() {
		return deliveryAttempts;
	}

	public void setDeliveryAttempts(int deliveryAttempts) {
		this.deliveryAttempts = deliveryAttempts;
	}

	public int getBounces() {
		return bounces;
	}

	public void setBounces(int bounces) {
		this.bounces = bounces;
	}

	public int getComplaints() {
		return complaints;
	}

	public void setComplaints(int complaints) {
		this.complaints = complaints;
	}

	public int getRejects() {
		return rejects;
	}

	public void setRejects(int rejects) {
		this.rejects = rejects;
	}
}

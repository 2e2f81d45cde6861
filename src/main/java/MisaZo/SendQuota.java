package MisaZo;

/**
 * The sending limits of an SES account (getSendQuota), as SES gives them.
 */
public class SendQuota {
	private String sentLast24Hours = "";
	private String max24HourSend = "";
	private String maxSendRate = "";

	public void reset() {
		sentLast24Hours = "";
		max24HourSend = "";
		maxSendRate = "";
	}

	public String getSentLast24Hours() {
		return sentLast24Hours;
	}

	public void setSentLast24Hours(String sentLast24Hours) {
		this.sentLast24Hours = sentLast24Hours;
	}

	public String getMax24HourSend() {
		return max24HourSend;
	}

	public void setMax24HourSend(String max24HourSend) {
		this.max24HourSend = max24HourSend;
	}

	public String getMaxSendRate() {
		return maxSendRate;
	}

	public void setMaxSendRate(String maxSendRate) {
		this.maxSendRate = maxSendRate;
	}
}

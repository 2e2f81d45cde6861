package MisaZo;

/** Where NtpClientCore reports a request's result (NtpTimeClient passes it to its NtpListener). */
public interface NtpCallback {
	void notifyListener(int status, String message);
}

package MisaZo;

/** Receives NtpTimeClient's result: status 0 and the server's time as local date and time text. */
public interface NtpListener {
	void onEvent(int status, String message);
}

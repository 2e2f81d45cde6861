package MisaZo;

/** Stand-in for the HTTP host's sessions: this program has no HTTP host, so the current request has no session. */
public class SessionManager {

	public static UserSession current() {
		return null;
	}
}

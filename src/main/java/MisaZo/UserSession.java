package MisaZo;

import java.security.Principal;

/**
 * The session of a request an HTTP host serves: its user and its response. This program has no HTTP
 * host, so no request has one (SessionManager.current() is null).
 */
public interface UserSession {
	Response getResponse();

	String getUserName();

	boolean isAuthenticated();

	Principal getPrincipal();

	/** The response of the request. */
	interface Response {
		void setStatus(int status, String text);

		void sendError(int status, String text) throws Exception;

		void flush();
	}
}

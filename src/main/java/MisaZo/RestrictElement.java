package MisaZo;

/**
 * rsb:restrict: the script that holds it is for signed-in users (user: a comma list of those allowed;
 * none: any); message and detail tell a refused request why. Without an HTTP host no request has a
 * session, so a restricted script is refused.
 */
public class RestrictElement implements RequestHandler {
	/** 0: it restricts the script that holds it. */
	public final int type = 0;
	public final boolean lenient;
	private final ScriptNode node;

	public RestrictElement(ScriptNode node) {
		this.node = node;
		lenient = ConnectorUtils.toBoolean(node.getAttribute("lenient"), false);
	}

	public boolean isAllowed(ScriptRequest request) {
		UserSession session = SessionManager.current();
		String users = node.getAttribute("user");
		return session != null && session.isAuthenticated()
				&& (users == null || ("," + users.replace(" ", "") + ",").contains("," + session.getUserName() + ","));
	}

	public String getMessage() {
		return node.getAttribute("message");
	}

	public String getDetail() {
		return node.getAttribute("detail");
	}
}

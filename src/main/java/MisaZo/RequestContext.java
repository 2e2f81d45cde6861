package MisaZo;

import java.util.Map;

/**
 * What a provider's request handler is created with: the settings of the connection it serves.
 */
public class RequestContext {
	private final Map<String, String> settings;

	public RequestContext(Map<String, String> settings) {
		this.settings = settings;
	}

	public String getSetting(String name) {
		String value = settings.get(name);
		return value == null ? "" : value;
	}
}

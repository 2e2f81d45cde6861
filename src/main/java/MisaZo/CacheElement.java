package MisaZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rsb:cache: keeps the items a script pushes, by the script and its input, for duration seconds (60 when
 * not given); a run within that time pushes the kept items and the script does not run.
 */
public class CacheElement implements RequestHandler {
	private static final Map<String, Object[]> KEPT = new HashMap<String, Object[]>();
	private final long duration;
	private String key;
	private int start;
	private boolean cached;

	public CacheElement(ScriptNode node) throws ScriptException {
		String duration = node.getAttribute("duration");
		if (duration != null && !duration.trim().matches("\\d{1,9}")) {
			throw new ScriptException("rsb:cache", "The duration of rsb:cache must be a number of seconds.", node);
		}
		this.duration = duration == null ? 60 : Long.parseLong(duration.trim());
	}

	@SuppressWarnings("unchecked")
	public void service(ScriptRequest request) throws ConnectorException2 {
		key = request.context.fileName + request.getInput();
		Object[] kept;
		synchronized (KEPT) {
			kept = KEPT.get(key);
		}
		cached = kept != null && (Long) kept[0] > System.currentTimeMillis();
		for (DataRow item : cached ? (List<DataRow>) kept[1] : new ArrayList<DataRow>()) {
			request.push(DataRow.copy(item));
		}
		start = request.pushed.size();
	}

	public boolean isCached() {
		return cached;
	}

	/** Keeps the items the run pushed, when it did not fail. */
	public void finish(ScriptRequest request, Exception error) {
		if (!cached && error == null) {
			synchronized (KEPT) {
				KEPT.put(key, new Object[] { System.currentTimeMillis() + duration * 1000, new ArrayList<DataRow>(request.pushed.subList(start, request.pushed.size())) });
			}
		}
	}
}

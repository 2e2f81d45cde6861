package MisaZo;

import java.util.ArrayList;
import java.util.List;

/** A value of a JSON document JsonReader parsed: its member name, its members or entries, and its JSON text. */
public class JsonNode {
	String name;
	JsonNode parent;
	List<JsonNode> children = new ArrayList<JsonNode>();
	String text;

	/** The number of members (object) or entries (array); 0 for a plain value. */
	public int size() {
		return children.size();
	}

	public String asText() {
		return text;
	}
}

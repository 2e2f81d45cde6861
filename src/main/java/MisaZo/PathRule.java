package MisaZo;

/** A path an XmlRuleFilter watches for: "/a/b" from the root, or "b" or "a/b" at any depth. */
class PathRule {
	private String path = "";

	void setPath(String path) {
		this.path = path.trim();
	}

	String getPath() {
		return path;
	}

	/** Gives the new element its path, from its parent's. */
	void update(ElementFrame parent, ElementFrame frame) {
		frame.path = (parent == null ? "" : parent.path) + "/" + frame.getName();
	}

	boolean matches(ElementFrame frame) {
		return path.startsWith("/") ? frame.path.equals(path) : frame.path.endsWith("/" + path);
	}
}

package MisaZo;

/** Checks on where a script element stands. */
class ElementValidator {

	/** Refuses a missing element: the one a tag must stand within. */
	static void validate(ScriptNode node) throws ScriptException {
		if (node == null) {
			throw new ScriptException("rsb:script", "The tag must stand within another tag.", (SourceLocation) null);
		}
	}
}

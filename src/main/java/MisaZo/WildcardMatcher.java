package MisaZo;

/** Matches text against a pattern with * and ? (as GlobMatcher). */
class WildcardMatcher {
	private String pattern = "";

	void setPattern(String pattern) {
		this.pattern = pattern;
	}

	boolean matches(String text) {
		return GlobMatcher.matches(text, pattern);
	}
}

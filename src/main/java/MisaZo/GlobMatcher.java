package MisaZo;

/** Matches names against a file mask ('*' any run, '?' one character, any case). */
public class GlobMatcher {
	public static boolean matches(String name, String mask) {
		return AbstractCertificateStore.matchesPattern(name, mask);
	}
}

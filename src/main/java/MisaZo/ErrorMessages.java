package MisaZo;

/**
 * The messages of SslClientSession's errors.
 */
class ErrorMessages {
	static final String NAME_REQUIRED = "A header must have a name.";
	static final String FIRST_REQUIRED = "A login must have a user name.";
	static final String SECOND_REQUIRED = "A login must have a password.";

	static String nameExists(String name) {
		return "The header " + name + " is already set.";
	}

	static String pairNotAllowed(String first) {
		return "Login failed for user '" + first + "'.";
	}
}

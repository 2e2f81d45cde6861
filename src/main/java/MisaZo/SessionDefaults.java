package MisaZo;

/**
 * The values global variables have before a session sets its own: @@SPID is 0 until a session takes its id.
 */
class SessionDefaults {
	static final Short SPID = 0;
}

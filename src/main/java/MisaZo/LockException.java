package MisaZo;

/** A configuration's read/write lock could not be taken. */
public class LockException extends Exception {
	public LockException(String message) {
		super(message);
	}
}

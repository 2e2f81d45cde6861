package MisaZo;

/** The base of Poller: poll() is the step it takes, g() the step it hands on to, i its flag. */
abstract class AsnElement {
	protected boolean i = true;

	protected abstract void poll();

	protected void g() {
	}
}

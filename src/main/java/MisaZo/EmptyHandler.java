/*
 * Implements HandlerBase with only a no-argument constructor and no members of its own.
 */
package MisaZo;

public class EmptyHandler implements HandlerBase {

	public EmptyHandler() {
	}
	
}

/*
 * Declares an empty subclass of ComponentBase that adds no members.
 */
package MisaZo;

public class SimpleDbBase extends ComponentBase {
	
}

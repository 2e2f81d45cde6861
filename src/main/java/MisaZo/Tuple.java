package MisaZo;

/**
 * Two objects.
 */
public class Tuple {
	public Object first;
	public Object second;

	public Tuple(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}

package MisaZo;

/**
 * The headers set to go with each request ("Name: value" lines), kept over
 * the clearing of a request.
 */
public class HeaderList implements Cloneable {
	private final String lines;

	public HeaderList(String lines) {
		this.lines = lines;
	}

	public String getLines() {
		return lines;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

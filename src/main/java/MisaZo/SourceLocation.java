package MisaZo;

/** Where a script element stands: the script's name and the line. */
public class SourceLocation {
	public final String name;
	public final int line;

	public SourceLocation(String name, int line) {
		this.name = name;
		this.line = line;
	}

	public String toString() {
		return name + ", line " + line;
	}
}

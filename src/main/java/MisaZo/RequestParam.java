package MisaZo;

/** ConfigLine under the name S3Client reads its settings with. */
public class RequestParam extends ConfigLine {
	public RequestParam(String line) {
		super(line);
	}

	public boolean is(String name) {
		return nameEquals(name);
	}

	public String getString() {
		return getValue();
	}

	public String getRawString() {
		return getValue();
	}
}

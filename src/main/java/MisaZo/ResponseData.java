package MisaZo;

/**
 * A reply body handed to a component.
 */
public class ResponseData {
	private byte[] content;

	public ResponseData(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}

package MisaZo;

/** The connection record a CalDavClient keeps (getConnection/setConnection): the client that owns it. */
public class HttpConnection {
	private Object owner;

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}
}

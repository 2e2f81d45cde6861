package MisaZo;

/** The attributes of a schema element, by name. */
public interface ElementAttributes {
	String getValue(String name);
}

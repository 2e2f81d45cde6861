package MisaZo;

/** The base of the attribute values (AttributeValue): d is the value a name alone starts with. */
public class ValueBase implements Cloneable {
	protected static final String d = "";
}

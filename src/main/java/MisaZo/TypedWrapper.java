package MisaZo;

/** A TypedValue that wraps a value with its encoder (SimpleTypeWrapper). */
public class TypedWrapper extends TypedValue {
	public TypedWrapper(Object value, Object encoder, int type) {
		super(value, encoder, type);
	}
}

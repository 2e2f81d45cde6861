package MisaZo;

/** A value of a given type held for an owner in a context (ValueHolder holds an int). */
public class TypedValue {
	protected Object owner;
	protected Object context;
	protected int type;
	private int intValue;

	public TypedValue(Object owner, Object context, int type) {
		this.owner = owner;
		this.context = context;
		this.type = type;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int value) {
		intValue = value;
	}
}

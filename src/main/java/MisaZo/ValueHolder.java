package MisaZo;

/**
 * Holds an int value.
 */
public class ValueHolder extends TypedValue {

  /**
   * Class Constructor
   * 
   * @param owner
   * @param context
   */
  public ValueHolder(Object owner, Object context) {
    super(owner, context, 7);
  }

  /**
   * Set the value.
   * 
   * @param value
   */
  public void setValue(int value) {
    setIntValue(value);
  }

  /**
   * Get the value.
   */
  public int getValue() {
    return getIntValue();
  }
}

package MisaZo;

/**
 * Represents an attribute.
 */
public class SdbAttribute implements Cloneable
{
  private boolean enabled;
  private MutableText name;
  private MutableText value;

  /**
   * Initializes an empty Attribute.
   */
  public SdbAttribute()
  {
    name = new MutableText();
    value = new MutableText();
    enabled = false;
  }

  /**
   * Creates a new disabled attribute with the specified name.
   * @param name attribute name.
   */
  public SdbAttribute(String name)
  {
    this.name = new MutableText();
    value = new MutableText();
    enabled = false;
    this.name.setText(name);
  }

  /**
   * Creates a new attribute with the specified name and value and is disabled by default.
   * @param name attribute name.
   * @param value value.
   */
  public SdbAttribute(String name, String value)
  {
    this.name = new MutableText();
    this.value = new MutableText();
    enabled = false;
    this.name.setText(name);
    this.value.setText(value);
  }

  /**
   * Creates a new attribute with the specified name, value and enabled status.
   * @param name attribute name.
   * @param value attribute value.
   * @param enabled true to set enabled.
   */
  public SdbAttribute(String name, String value, boolean enabled)
  {
    this.name = new MutableText();
    this.value = new MutableText();
    this.enabled = enabled;
    this.name.setText(name);
    this.value.setText(value);
  }

  /**
   * Gets the attribute name.
   * @return the name of the attribute.
   */
  public String getName()
  {
    return name.getText();
  }

  /**
   * Gets the enabled status of this attribute.
   * @return true if enabled, false if disabled.
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Gets the value of this attribute.
   * @return the attribute value.
   */
  public String getValue()
  {
    return value.getText();
  }

  /**
   * Sets the name of this attribute.
   * @param name attribute name.
   */
  public void setName(String name)
  {
    this.name.setText(name);
  }

  /**
   * Sets the enabled status of this attribute.
   * @param enabled true to set enabled.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Sets the attribute value.
   * @param value attribute value.
   */
  public void setValue(String value)
  {
    this.value.setText(value);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    SdbAttribute copy = (SdbAttribute)super.clone();
    copy.name = new MutableText();
    copy.name.copyFrom(this.name);
    copy.value = new MutableText();
    copy.value.copyFrom(this.value);
    return copy;
  }
  

}

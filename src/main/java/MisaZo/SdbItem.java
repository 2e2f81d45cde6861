package MisaZo;

import java.util.Vector;

/**
 * A SimpleDB item: its name, its attributes (with a cursor on the selected
 * one) and whether its attributes replace the stored values.
 */
public class SdbItem
{
  private String name = "";
  private Vector attributes = new Vector();
  private int selected = -1;
  private boolean replace;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Adds an empty attribute and selects it.
   */
  public void addAttribute()
  {
    attributes.add(new SdbAttribute());
    selected = attributes.size() - 1;
  }

  public void selectAttribute(int index)
  {
    selected = index;
  }

  public int getAttributeCount()
  {
    return attributes.size();
  }

  public String getAttributeName()
  {
    return ((SdbAttribute)attributes.get(selected)).getName();
  }

  public void setAttributeName(String name)
  {
    ((SdbAttribute)attributes.get(selected)).setName(name);
  }

  public String getAttributeValue()
  {
    return ((SdbAttribute)attributes.get(selected)).getValue();
  }

  public void setAttributeValue(String value)
  {
    ((SdbAttribute)attributes.get(selected)).setValue(value);
  }

  public boolean isReplace()
  {
    return replace;
  }

  public void setReplace(boolean replace)
  {
    this.replace = replace;
  }
}

/*
 * Holds a list of strings together with a filter type and a connection object. add skips values
 * that match an entry already held, and copyTo exports the list.
 */
package MisaZo;

class ResultFilter {

  private int filterType;
  private ConnectionObject connection;
  private ItemList items = new ItemList();

  public ResultFilter() {
    reset();
  }
  
  public void reset() {
    items.clear();
    filterType = -1;
    connection = null;
  }

  public int getFilterType() {
    return filterType;
  }
  
  public ConnectionObject getConnectionObject() {
    return connection;
  }

  public void setFilterType(int i) {
    filterType = i;
  }
  
  public void setConnectionObject(ConnectionObject obj) {
    connection = obj;
  }
  
  /**
   * The argument becomes the wildcard pattern and the stored items are tested against it, so the
   * result is true when any stored item fits test.
   */
  public boolean matches(String test) {
    WildcardMatcher wildcard = new WildcardMatcher();
    wildcard.setPattern(test);
    
    for (int i = 0; i < items.size(); i++) {
      if (wildcard.matches(items.getItem(i))) {
        return true;
      }
    }
  
    return false;
  }

  public int size() {
    return items.size();
  }
  
  public void add(String value) {
    // A value is dropped when, used as a pattern, it matches an item already held, which covers
    // plain duplicates.
    if (!matches(value))
      items.addString(value);
  }
  
  public void copyTo(ItemList list) {
    // The target is cleared first, so it ends up holding exactly these items, in order.
    list.clear();
    for (int i = 0; i < items.size(); i++) {
      list.addString(items.getItem(i));
    }
  }

}

/*
 * A Tuple built from two objects, which are passed to the Tuple constructor in order.
 */
package MisaZo;

public class ObjectPair extends Tuple {
  public ObjectPair(Object object, Object object2) {
    super(object, object2);
  }
}

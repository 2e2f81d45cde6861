/*
 * Adds nothing to ObjectPair; its one constructor passes both values straight to the parent.
 */
package MisaZo;

public class ObjectPair2 extends ObjectPair {
    public ObjectPair2(Object first, Object second) {
        super(first, second);
    }
}

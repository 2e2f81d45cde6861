/*
 * Read-only view exposing a key, a value and a size, each typed as Object.
 */
package MisaZo;

public interface Handle {

    public Object getKey();

    public Object getValue();

    public Object getSize();

}

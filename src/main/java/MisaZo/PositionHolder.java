/*
 * Base class holding an int position that starts at -1 until setPosition is called.
 */
package MisaZo;

abstract class PositionHolder {
    
    protected int position = -1;

    public void setPosition(int p) {
        this.position = p;
    }    
}

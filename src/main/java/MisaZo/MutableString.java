package MisaZo;

/**
 * MutableText under the name the EC2 client uses.
 */
public class MutableString extends MutableText {
}

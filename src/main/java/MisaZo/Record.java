package MisaZo;

/** The base of the named records (NamedText). */
public class Record implements Cloneable {
}

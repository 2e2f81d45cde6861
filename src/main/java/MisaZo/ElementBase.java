package MisaZo;

/** The base of DefaultValue. */
public class ElementBase {
}

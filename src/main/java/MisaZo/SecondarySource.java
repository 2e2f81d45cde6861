package MisaZo;

/** The second of the two sources CombinedSource joins. */
public interface SecondarySource {
}

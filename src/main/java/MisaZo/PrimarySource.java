package MisaZo;

/** The first of the two sources CombinedSource joins. */
public interface PrimarySource {
}

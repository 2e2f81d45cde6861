package MisaZo;

/** The base of the Platform implementations (NetFactory). */
public abstract class PlatformAdapter {
}

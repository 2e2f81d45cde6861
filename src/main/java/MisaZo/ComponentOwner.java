package MisaZo;

/**
 * An object that owns a component (passed as the component's parent).
 */
public interface ComponentOwner {
}

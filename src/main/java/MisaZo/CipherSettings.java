package MisaZo;

/**
 * Marks the settings of an XML encryption component.
 */
public interface CipherSettings {
}

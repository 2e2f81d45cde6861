package MisaZo;

/**
 * An entry of a FileService listing.
 */
public class FileEntry {
}

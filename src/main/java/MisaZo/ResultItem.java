package MisaZo;

/** The base of the product result records (ItemRecord). */
public class ResultItem implements Cloneable {
}

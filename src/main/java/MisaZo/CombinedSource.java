/*
 * Joins PrimarySource and SecondarySource into one type and adds no members.
 */
package MisaZo;

public interface CombinedSource extends PrimarySource, SecondarySource {

}

/*
 * Receives progress updates and one report per result item with its index, query, identifiers,
 * page counts and a more-results flag.
 */
package MisaZo;

public interface ResultListener2{
	public void reportProgress (int progressNum, String title);
	public void reportItem (int index, String query, String id, int sguKey, int total, int numPages, String total_, boolean moreResults);
}

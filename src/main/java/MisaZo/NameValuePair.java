/*
 * Mutable holder of one name string and one value string.
 */
package MisaZo;

class NameValuePair
{
	public String name;
	public String value;
}

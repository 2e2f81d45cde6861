/*
 * Plain mutable holder of a column's label, type code, sizes and key and null flags.
 */
package MisaZo;

public class FormatOptions {
	public String label;
	public byte type;
	public int width;
	public int scale;
	public int precision;
	public boolean nullable;
	public boolean primaryKey;
	public boolean autoIncrement;
}

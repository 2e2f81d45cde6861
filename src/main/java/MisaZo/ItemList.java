/*
 * List of strings backed by a Vector; int helpers store values as decimal text. Reads are
 * forgiving: an out-of-range or null entry reads as an empty string, and an unparsable int reads
 * as 0. The add and set methods return 0 on success and throw on a bad index. The short add, get
 * and set overloads delegate to the longer-named methods.
 */
package MisaZo;

import java.util.Vector;

public class ItemList {

    private Vector items = new Vector();
    
    public String getItem(int index) {
    	// An index outside 0 to size-1 returns an empty string instead of throwing.
    	if (index >= 0 && index < items.size()) {
    		return items.elementAt(index) == null ? "" : items.elementAt(index).toString();
    	}
    	else {
    		return "";
    	}
    }
    public int addInt(int item) {
    	items.addElement("" + item);
    	return 0;
    }
    public int addString(String item) {
    	items.addElement(item);
    	return 0;
    }
    /**
     * Adds at most stringLength leading characters. For "abcdef" with 3 it adds "abc", and with 10
     * it adds the whole string.
     */
    public int addPrefix(String item, int stringLength) {
    	if (stringLength > item.length()) {
    		stringLength =  item.length();
    	}
    	items.addElement(item.substring(0, stringLength));
    	return 0;
    }
    /**
     * When growing, setSize pads with nulls, which read back as an empty string. When shrinking,
     * it drops trailing items.
     */
    public int truncate(int numItems) {
    	items.setSize(numItems);
    	return 0;
    }
    /**
     * Unlike getItem, an out-of-range index throws from the Vector.
     */
    public int setItem(int index, String item) {
    	items.setElementAt(item, index);
    	return 0;
    }
    public int setIntItem(int index, int value) {
    	items.setElementAt("" + value, index);
    	return 0;
    }
    public int size() {
    	return items.size();
    }
    public void clear() {
    	items.setSize(0);
    }

    /**
     * Returns 42 for "42", and 0 for an empty string, for "x" or for a value beyond int range.
     */
    public int getInt(int index) {
    	int ret = 0;
    	try {
    		ret = Integer.parseInt(getItem(index));
    	} catch (Exception e) {
    		return 0;
    	}
    	return ret;
    }

    public int getLength(int index) {
    	return getItem(index).length();
    }
    
    /**
     * Compares with equals against the stored strings, so an int added through addInt is found by
     * its decimal text, such as indexOf("7").
     */
    public int indexOf(String s) {
    	return items.indexOf(s);
    }

    public int add(String item) {
    	return addString(item);
    }
    public int add(int item) {
    	return addInt(item);
    }
    public String get(int index) {
    	return getItem(index);
    }
    public int set(int index, String item) {
    	return setItem(index, item);
    }
    public int add(String item, int stringLength) {
    	return addPrefix(item, stringLength);
    }
    /**
     * On an empty list the index is -1, so setItem throws.
     */
    public void appendToLast(String s) {
    	setItem(size() - 1, getItem(size() - 1) + s);
    }
}

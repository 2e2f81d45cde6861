package MisaZo;

/**
 * A name/value pair of strings.
 */
class NameValuePair3 {
    /**
     * Name
     */
    public String name;
    
    /**
     * Value
     */
    public String value;
    
    /**
     * Constructor
     *
     * @param n Name
     * @param v Value
     */
    public NameValuePair3(String n, String v) {
        name = n;
        value = v;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String n) {
        name = n;
    }

    public void setValue(String v) {
        value = v;
    }
}

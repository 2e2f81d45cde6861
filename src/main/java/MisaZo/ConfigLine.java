package MisaZo;

/**
 * Simple Config file line parser and data structure.
 */
public class ConfigLine {
  private String name = "";
  private String value = "";
  private boolean valueless = false; // does the line have no assignment
  private int cachedIndex = -1; // if there is an associated index
  private String indexText = "";

  public ConfigLine(String s) {
    this(s, false);
  }

  /**
   * Surrounding quotes are always removed from a quoted value.
   * if unquote = true, backslash escapes inside it are also resolved (\r, \n and \t become control characters).
   */
  public ConfigLine(String s, boolean unquote)
  {
    if (s == null || s.length() == 0) {
      return;
    }

    // parse string
    int pos = s.indexOf("=");
    if (pos == -1) {
      valueless = true;
      name = s.trim();
    } else {
      name = s.substring(0, pos).trim();
      if (pos < s.length() - 1) {
        value = s.substring(pos + 1).trim();
      }

      // strip off quotes
      if (value.startsWith("\"")) {
        int len = value.length();
        if (len > 1 && value.charAt(len - 1) == '"')
          --len;

        value = value.substring(1, len);

        if (unquote) {
          StringBuffer out = new StringBuffer();
          for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '\\' && i + 1 < value.length())
            {
              // special characters
              i++;
              if (value.charAt(i) == 'r')
                out.append('\r');
              else if (value.charAt(i) == 'n')
                out.append('\n');
              else if (value.charAt(i) == 't')
                out.append('\t');
              else
                out.append(value.charAt(i));
            }
            else
              out.append(value.charAt(i));
          }
          value = out.toString();
        }
      }
    }

    // check for index
    pos = name.indexOf("[");
    if( pos != -1) {
      int closeBracket = name.indexOf("]", pos);
      if( closeBracket < 0)
        closeBracket = name.length();

      if( closeBracket != pos)
        indexText = name.substring( pos+1, closeBracket);

      name = name.substring( 0,pos) + ( closeBracket == name.length() ? "" : name.substring( closeBracket+1));

    }
  }
  
  /**
   * returns the associated index, -1 if none associated
   */
  public int getIndex()
  {
    if( cachedIndex < 0) {
      try{
        cachedIndex = Integer.parseInt( this.indexText);
      }
      catch( Exception e)
      {
      }
    }
    return cachedIndex;
  }

  public boolean isValueless() {
    return valueless;
  }

  public boolean nameEquals(String s) {
    return TextUtils.namesEqual(name, s);
  }

  public boolean matchesName(String s) {
    return nameEquals(s);
  }

  public boolean isName(String s) {
    return nameEquals(s);
  }

  public boolean isNamed(String s) {
    return nameEquals(s);
  }

  /** A name alone (no "=") reads the setting. */
  public boolean isGet() {
    return valueless;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public String getRawValue() {
    return value;
  }

  public boolean getBoolean() throws CryptoException2
  {
    String val = value.toLowerCase().trim();
    if (val.equals("1") || val.equals("yes") || val.equals("true")) {
      return true;
    } else if (val.equals("0") || val.equals("no") || val.equals("false")) {
      return false;
    } else {
      throw new CryptoException2(202, "Error parsing boolean value \""
                            + name + "\": [" + value + "]");
    }
  }

  public int getInt() throws CryptoException2
  {
    String val = value.toLowerCase().trim();
    try {
      if (val.startsWith("0x")) {
        return (int) TextUtils.parseHex(val.substring(2));
      }

      return Integer.parseInt(val);
    } catch (Exception e) {
      throw new CryptoException2(202, "Error parsing integer value \""
                            + name + "\": [" + value + "]");
    }
  }

  public long getLong() throws CryptoException2
  {
    String val = value.toLowerCase().trim();
    try {
      if (val.startsWith("0x")) {
        return TextUtils.parseHexLong(val.substring(2));
      } else {
        return Long.parseLong(val);
      }
    } catch (Exception e) {
      throw new CryptoException2(202, "Error parsing long value \""
                            + name + "\": [" + value + "]");
    }
  }

  /*
   * the names the SNS, SES, EC2 and CalDAV clients call (and matchesName)
   */

  public boolean hasName(String s) {
    return nameEquals(s);
  }

  public boolean matches(String s) {
    return nameEquals(s);
  }

  public String getStringValue() {
    return value;
  }

  public boolean getBooleanValue() throws CryptoException2 {
    return getBoolean();
  }

  public int getIntValue() throws CryptoException2 {
    return getInt();
  }

  public boolean getBoolValue() throws CryptoException2 {
    return getBoolean();
  }
}

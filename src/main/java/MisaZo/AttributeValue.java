package MisaZo;

/**
 * This class represents a value for a SimpleDB attribute.
 */
public class AttributeValue extends ValueBase {
  private int modOp;
  private String name;
  private byte[] value;
  private DomainSchema schema;

  /**
  * AttributeValue constructor.
  */
  public AttributeValue() {
    this("", "");
  }

  /**
  * AttributeValue constructor.<br>
  * The ModOp is set to 0.
  * @param name The name of the AttributeValue.
  */
  public AttributeValue(String name) {
    this(name, d);
  }

  /**
  * AttributeValue constructor.<br>
  * The ModOp is set to 0.
  * @param name The name of the AttributeValue.
  * @param value The value of the AttributeValue.
  */
  public AttributeValue(String name, String value) {
    this(name, value, 0);
  }

  /**
  * AttributeValue constructor.
  * @param name The name of the AttributeValue.
  * @param value The value of the AttributeValue.
  * @param modOp The ModOp of the AttributeValue.
  */
  public AttributeValue(String name, String value, int modOp) {
    this(name, StringUtils.toBytes(value), modOp);
  }

  /**
  * AttributeValue constructor.
  * @param name The name of the AttributeValue.
  * @param value The value of the AttributeValue.
  * @param modOp The ModOp of the AttributeValue.
  */
  public AttributeValue(String name, byte[] value, int modOp) {
    this(null, name, value, modOp);
  }

  /**
  * AttributeValue constructor.
  * @param schema The parent domain schema
  * @param name The name of the AttributeValue.
  * @param value The value of the AttributeValue.
  * @param modOp The ModOp of the AttributeValue.
  */
  public AttributeValue(DomainSchema schema, String name, byte[] value, int modOp) {
    this.schema = schema;
    this.modOp = modOp;
    this.name = name;
    this.value = value;
  }

  /**
  * Returns the modification operation for the AttributeValue.
  * @return The modification operation.
  */
  public int getModOp() {
    return modOp;
  }

  /**
  * Returns the name of the AttributeValue.
  * @return The name of the AttributeValue.
  */
  public String getName() {
    return name;
  }

  /**
   * Returns the value of the AttributeValue as a byte array.
   * @return The value of the AttributeValue as a byte array.
   */
  public byte[] getValue() {
    return value;
  }

  /**
  * Returns the value of the AttributeValue after passing it through decodeValue.
  * @return The decoded value of the AttributeValue.
  */
  public byte[] getEncodedValue() {
    return decodeValue(getValue());
  }

  /**
  * Sets the modification operation for the AttributeValue.
  * @param modOp The modification operation, from 0 to 2.
  * @throws ErrorCodeException if the value is out of range.
  */
  public void setModOp(int modOp) throws ErrorCodeException {
    if (modOp < 0 || modOp > 2)
      throw new ErrorCodeException(202, "Invalid ModOp value.");
    this.modOp = modOp;
  }

  /**
  * Sets the name of the AttributeValue.
  * @param name The name of the AttributeValue.
  */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the value of the AttributeValue.
   * @param value The value of the AttributeValue as a byte array.
   */
  public void setValue(byte[] value) {
    this.value = value;
  }

  /**
  * Sets the value of the AttributeValue after passing it through encodeValue.
  * @param value The value to encode and store.
  */
  public void setEncodedValue(byte[] value) {
    setValue(encodeValue(value));
  }

  /**
  * Decodes the output value of this AttributeValue (GUID and Sid attributes,
  * depending on the schema settings).
  * @param encodedValue The encoded value of the AttributeValue.
  * @return The decoded value of the AttributeValue.
  */
  private byte[] decodeValue(byte[] encodedValue) {
    byte[] retVal = encodedValue;
    try {
      if (schema != null && 
          (!StringUtils.isEmpty(this.name)) &&
          encodedValue != null &&
          encodedValue.length > 0) {
        if (schema.isGuidConversion() && this.name.endsWith("GUID")) {
          retVal = StringUtils.toBytes(StringUtils.formatGuid(encodedValue));
        } else if (schema.isSidConversion() && this.name.endsWith("Sid") && encodedValue.length >= 28) {
          int pos = 0;
          long tmpVal;
          String sidStr;
          sidStr = "S" + "-" + encodedValue[pos++]; // Revision
          sidStr = sidStr +  "-" + encodedValue[pos++]; // Sub-authority count
          pos += 6; // Identifier authority, skipped
          for (int i = 0; i < 5; i++) {
            tmpVal = StringUtils.readInt(encodedValue, pos, 4);
            sidStr = sidStr + "-" + tmpVal;
            pos += 4;
          }
          retVal = StringUtils.toBytes(sidStr);
        }
      }
    } catch (Exception ex) { // ignore
    }
    return retVal;
  }

  /**
  * Encodes the input value of this AttributeValue (GUID and Sid attributes,
  * depending on the schema settings).
  * @param rawValue The raw value of the AttributeValue.
  * @return The encoded value of the AttributeValue.
  */
  private byte[] encodeValue(byte[] rawValue) {
    byte[] retVal = rawValue;
    try {
      if (schema != null &&
          (!StringUtils.isEmpty(this.name)) &&
          rawValue != null &&
          rawValue.length > 0) {
        if (schema.isGuidConversion() && this.name.endsWith("GUID")) {
          retVal = StringUtils.parseGuid(StringUtils.fromBytes(rawValue));
        } else if (schema.isSidConversion() && this.name.endsWith("Sid")) {
          String[] rawValues = StringUtils.split(StringUtils.fromBytes(rawValue), "-", true,true);
          if (rawValues != null && rawValues.length >= 8 && rawValues[0].equals("S")) {
            byte b;
            long lng;
            int i, pos = 0;
            retVal = new byte[28];
            for (i = 1; i < 8; i++) {
              if (i == 1) {
                b = (byte) (Integer.parseInt(rawValues[i]) & 0xFF);
                retVal[pos++] = b;
              } else if (i == 2) {
                b = (byte) (Integer.parseInt(rawValues[i]) & 0xFF);
                retVal[pos++] = b;
                pos += 5;
                b = (byte) (Integer.parseInt(rawValues[i]) & 0xFF);
                retVal[pos++] = b;
              } else {
                // 4-byte sub-authority
                lng = Long.parseLong(rawValues[i]);
                StringUtils.writeInt(lng, retVal, pos, 4);
                pos += 4;
              }
            }
          }
        }
      }
    } catch (Exception ex) { // a value that does not parse is kept as given
      retVal = rawValue;
    }
    return retVal;
  }

  /**
   * Returns a copy of this AttributeValue.
   * @return A clone of this AttributeValue.
   * @throws CloneNotSupportedException 
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}

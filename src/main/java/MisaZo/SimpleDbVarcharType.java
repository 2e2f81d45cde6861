/*
 * Column type for text columns. It names a column varchar with a precision, such as varchar(50),
 * wraps values in double quotes, and passes conversion to SqlHelper with this type's options.
 */
package MisaZo;

class SimpleDbVarcharType extends AbstractColumnType {

  @Override
  public String getTypeName() { return ""; }

  @Override
  public String getTypeName(int precision) {
    return "varchar(" + precision + ")"; 
  }
  
  @Override
  public String getFormat() {
    return "\"%s\"";
  }

  @Override
  public String convert(String dataType, String s) throws Exception {
    return SqlHelper.convert(dataType, s, getOptions());
  }
  
  @Override
  protected ColumnType createInstance() {
    return new SimpleDbVarcharType();
  }

}

package MisaZo;

/**
* Specifies the mode of obtaining the data.
*/
enum DataSourceType {
  FROM_DATA,
  FROM_COLUMNS,
  FROM_SCRIPTINFO;

  public static final DataSourceType[] copyValues() {
    return values().clone();
  }

  public static DataSourceType fromName(String name) {
    return Enum.valueOf(DataSourceType.class, name);
  }
}

/*
 * Reports fixed product and driver version strings; every other metadata answer comes from
 * BaseMetaData, built on the connection passed in.
 */
package cdata.jdbc.simpledb;

import MisaZo.BaseConnection;
import MisaZo.BaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SimpleDBDatabaseMetaData extends BaseMetaData implements DatabaseMetaData {
  
  public SimpleDBDatabaseMetaData(BaseConnection connection) {
    super(connection);
  }

  @Override
  public String getDatabaseProductName() throws SQLException {
    return "Northwind JDBC Driver for SimpleDB 2015";
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    return "15.0.5816";
  }

  @Override
  public int getDriverMajorVersion() {
    // A fixed value with no lookup, matching the "15.0" returned by getDriverVersion.
    return 15;
  }

  @Override
  public int getDriverMinorVersion() {
    return 0;
  }

  @Override
  public String getDriverVersion() throws SQLException {
    return "15.0";
  }
}

/*
 * Wraps a MetaDataConnection as a JDBC Connection whose statement factories each run a runtime-key
 * check before handing the work to ConnectionFactory. Each factory reads the "rtk" setting from
 * the shared internal connection and passes it, with this class, to
 * LicenseChecker.checkRuntimeKey. It then clears the internal connection's active flag and builds
 * a statement bound to this connection; the two prepare methods also log the SQL at level 5.
 */
package cdata.jdbc.simpledb;

import MisaZo.BaseConnection;
import MisaZo.ConnectionFactory;
import MisaZo.LicenseChecker;
import MisaZo.MetaDataConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class SimpleDBConnection extends BaseConnection implements Connection {

  /**
   * JDBC constructor
   */
  public SimpleDBConnection(MetaDataConnection mdc) {
    super(mdc);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // Argument validation runs first, so bad type, concurrency or holdability values fail before
    // the key check.
    this.checkStatementArgs(resultSetType, resultSetConcurrency, resultSetHoldability);
    MetaDataConnection mdc = this.internalConnection;
    int[] n = new int[1];
    String RTK = mdc.getConfig("rtk");
    // The one-element array is passed to the check but is not read afterwards in this class.
    LicenseChecker.checkRuntimeKey(14, this.getClass(), RTK, n);
    mdc.active = false;
    return ConnectionFactory.createStatement((Connection)this);
  }

  public DatabaseMetaData getMetaData() throws SQLException {
  	// A new metadata object is built on every call.
  	return new SimpleDBDatabaseMetaData(this);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    MetaDataConnection mdc = this.internalConnection;
    int n[] = new int[1];
    String RTK = mdc.getConfig("rtk");
    LicenseChecker.checkRuntimeKey(14, this.getClass(), RTK, n);
    mdc.active = false;
    this.internalConnection.log("PrepareStatement: [" + sql + "]", 5);
    return ConnectionFactory.createPreparedStatement(sql, (Connection)this);
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    MetaDataConnection mdc = this.internalConnection;
    int n[] = new int[1];
    String RTK = mdc.getConfig("rtk");
    LicenseChecker.checkRuntimeKey(14, this.getClass(), RTK, n);
    mdc.active = false;
    this.internalConnection.log("PrepareCall: [" + sql + "]", 5);
    return ConnectionFactory.createCallableStatement(sql, (Connection)this);
  }
}

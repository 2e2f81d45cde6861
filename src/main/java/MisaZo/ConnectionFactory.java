package MisaZo;

import cdata.jdbc.simpledb.SimpleDBConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Creates the product's JDBC connection over an opened MetaDataConnection, and its statements.
 */
public class ConnectionFactory {
	public static Connection createConnection(MetaDataConnection mdc) {
		return new SimpleDBConnection(mdc);
	}

	public static Statement createStatement(Connection conn) {
		return new BaseStatement((BaseConnection) conn);
	}

	public static PreparedStatement createPreparedStatement(String sql, Connection conn) {
		return new BasePreparedStatement((BaseConnection) conn, sql);
	}

	public static CallableStatement createCallableStatement(String sql, Connection conn) {
		return new BaseCallableStatement((BaseConnection) conn, sql);
	}
}

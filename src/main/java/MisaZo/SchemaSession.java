package MisaZo;

import java.net.Socket;
import java.util.List;
import java.util.Vector;

/**
 * A session for schema operations. This subclass instantiates its own
 * connection pool and reads schema information through metadata connections.
 */
class SchemaSession extends AbstractSession {
    private ConnectionPool pool;

    /**
     * Creates a session on a socket.
     *
     * @param   server  the server that owns this session.
     * @param   socket  the bi-directional connected socket.
     * @param   sid     the session identifier.
     */
    public SchemaSession(SslClientSession server, 
        Socket       socket,
        String       sid) {
        super(server, socket, sid);
        pool = new ConnectionPool();
    }

    /*
     * Obtains a list of tables and views.
     *
     * @param   catalog   the catalog of the connection.
     * @param   schema    the data source of the connection.
     */

    public Vector getTables(
        String catalog, 
        String schema) throws ProviderException {
        try {
            MetaDataConnection conn = openConnection(catalog, schema);
            Vector result;
            List rows;
            DataRow row;
            int i;
            String type;

            result = new Vector();
            rows = conn.getTables(null);
            for (i = 0; i < rows.size(); i++) {
                row = (DataRow) rows.get(i);
                type = row.getValue("type");
                if (type != null && type.equalsIgnoreCase("VIEW")) {
                    row.setValue("TABLE_TYPE", "VIEW");
                }
                else {
                    row.setValue("TABLE_TYPE", "BASE TABLE");
                }
                
                result.add(row);
            }

            return result;
        }
        catch (Exception e) {
            throw new ProviderException(
                2,
                CryptoException.describe(e));
        }
    }
    
    public Vector getTableList(
        String catalog, 
        String schema, 
        String name) throws ProviderException {
        try {
            MetaDataConnection conn;
            Vector result;
            List rows;
            int i;

            conn = openConnection(catalog, schema);
            result = new Vector();
            rows = conn.listTables(name);
            for (i = 0; i < rows.size(); i++) {
                result.add(rows.get(i));
            }

            return result;
        }
        catch (Exception e) {
            throw new ProviderException(
                2,
                CryptoException.describe(e));
        }
    }

    /*
     * Obtains a list of columns in a particular table.
     *
     * @param   catalog   the catalog of the connection.
     * @param   table     name of the table.
     * @param   schema    the data source of the connection.
     */
    public Vector getColumns(String catalog, String table, String schema) throws ProviderException {
        try {
            List rows;
            Vector result;
            DataRow row;
            int i, length;
            MetaDataConnection conn;
            String type, name;
            boolean nullable, key; 

            conn = openConnection(catalog, schema);
            rows = conn.getSchema(table, SchemaSource.Kind.ADO_NET_SCHEMA);

            result = new Vector();
            for (i = 0; i < rows.size(); i++) {
                row = (DataRow) rows.get(i);
                name = row.getValue("ColumnName");
                if (ConnectorUtils.isEmpty(name)) {
                    continue;
                }

                type = row.getValue("DataType");
                length = ConnectorUtils.toInt(row.getValue("ColumnSize"), 2000);
                nullable = ConnectorUtils.toBoolean(row.getValue("IsNullable"), true);
                key = ConnectorUtils.toBoolean(row.getValue("IsKey"), false);
                row.setValue("FIELD", name);
                row.setValue("TYPE", TypeMapper.toSqlType(type, length, true));
                row.setValue("NULL", nullable ? "YES" : "NO");
                row.setValue("KEY", key ? "PRI" : "NO");
                row.setValue("DEFAULT", "NULL");
                row.setValue("EXTRA", "");
                row.setValue("PRIVILEGES", "select,insert,update,references");
                row.setValue("COMMENT", "");
                row.setValue("COLUMNSIZE", length + "");

                result.add(row);
            }

            return result;
        }
        catch (Exception e) {
            throw new ProviderException(
                2,
                CryptoException.describe(e));
        }
    }

    public Vector getIndexInfo(String catalog, String table, String schema) throws ProviderException {
        try {
            List rows;
            DataRow src;
            Vector result;
            DataRow row;
            int i, seq;
            MetaDataConnection conn;
            String name;
            boolean key, unique;

            conn = openConnection(catalog, schema);
            rows = conn.getSchema(table, SchemaSource.Kind.ADO_NET_SCHEMA);

            result = new Vector();
            for (i = 0, seq = 0; i < rows.size(); i++) {
                src = (DataRow) rows.get(i);
                name = src.getValue("ColumnName");
                if (ConnectorUtils.isEmpty(name)) {
                    continue;
                }

                key = ConnectorUtils.toBoolean(src.getValue("IsKey"), false);
                if (!key) {
                    continue;
                }
                unique = ConnectorUtils.toBoolean(src.getValue("IsUnique"), true);
                row = new DataRow();
                row.setValue("TABLE", src.getValue("TableName"));
                row.setValue("NON_UNIQUE", unique ? "0" : "1");
                row.setValue("KEY_NAME", name + "_UNIQUE");
                row.setValue("SEQ_IN_INDEX", ((++seq) + ""));
                row.setValue("COLUMN_NAME", name);
                row.setValue("NULL", "");
                row.setValue("INDEX_TYPE", "BTREE");
                row.setValue("COMMENT", "");
                row.setValue("INDEX_COMMENT", "");
                result.add(row);
            }

            return result;
        }
        catch (Exception e) {
            throw new ProviderException(
                2,
                CryptoException.describe(e));
        }
    }
    
    public MetaDataConnection openConnection(String catalog, String datasource) throws ProviderException {
        try {
            return pool.acquire(catalog, datasource);            
        } 
        catch (ConnectorException2 ex) {
            throw new ProviderException(2, CryptoException.describe(ex));
        }
    }

    /**
     * Logs the specified message to the server log file.
     *
     * @param level the log level.
     * @param message the message to log.
     */
    @Override
    public void logMessage(int level, String message) {
        logger.log(getSession(), level, message);
    }

    /**
     * Logs the specified message to the server log file
     * and releases all pooled connections.
     *
     * @param level the log level.
     * @param message the message to log.
     */
    @Override
    public void logAndReset(int level, String message) {
        logger.log(getSession(), level, message);
        pool.releaseAll();
    }
    
    /**
     * Instantiates the <code>RequestHandler</code> class
     * for schema operations. The handler is called
     * with this <code>Session</code>.
     *
     * @return a new request handler.
     */
    @Override
    RequestHandler createRequestHandler() {
        return new SchemaRequestHandler(this);
    }

    /**
     * Instantiates the <code>ResultHandler</code> class
     * for schema operations. The handler is called
     * with a new <code>RequestHandler</code>.
     *
     * @return a new result handler.
     */
    @Override
    ResultHandler createResultHandler()
        throws ProviderException {
        return new SchemaResultHandler(createRequestHandler());
    }
}

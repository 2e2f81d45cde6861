package MisaZo;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The JDBC DatabaseMetaData over the engine's MetaDataConnection: tables are its tables, columns
 * its columns; a product's metadata names itself by overriding the product and driver versions.
 */
public class BaseMetaData implements DatabaseMetaData {
	private static final int V = Types.VARCHAR, I = Types.INTEGER, S = Types.SMALLINT;
	protected final BaseConnection connection;

	public BaseMetaData(BaseConnection connection) {
		this.connection = connection;
	}

	private MetaDataConnection mdc() {
		return connection.internalConnection;
	}

	private ResultSet result(String[] names, int[] types, List<Object[]> rows) {
		return new BaseResultSet(null, names, types, rows);
	}

	private ResultSet empty() {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	/** Whether name matches a JDBC search pattern (% and _, \ escapes); a null pattern matches all. */
	static boolean matches(String pattern, String name) {
		if (pattern == null) {
			return true;
		}
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '\\' && i + 1 < pattern.length()) {
				re.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else if (c == '%') {
				re.append(".*");
			} else if (c == '_') {
				re.append('.');
			} else {
				re.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}

	private boolean inThisCatalog(String catalog, String schemaPattern) {
		return (catalog == null || catalog.length() == 0 || catalog.equalsIgnoreCase(mdc().getCatalog()))
				&& matches(schemaPattern, mdc().getSchemaName());
	}

	private static SQLException error(Exception e) {
		return e instanceof SQLException ? (SQLException) e : new DriverException(e.getMessage(), e);
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			if (inThisCatalog(catalog, schemaPattern)) {
				for (DataRow t : mdc().getTables(null)) {
					boolean typeOk = types == null;
					for (int i = 0; types != null && i < types.length; i++) {
						typeOk |= types[i].equalsIgnoreCase(t.get("type"));
					}
					if (typeOk && matches(tableNamePattern, t.get("name"))) {
						rows.add(new Object[] { mdc().getCatalog(), mdc().getSchemaName(), t.get("name"), t.get("type"), t.get("description"), null, null, null, null, null });
					}
				}
			}
		} catch (Exception e) {
			throw error(e);
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" },
				new int[] { V, V, V, V, V, V, V, V, V, V }, rows);
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			if (inThisCatalog(catalog, schemaPattern)) {
				for (DataRow t : mdc().getTables(null)) {
					if (!matches(tableNamePattern, t.get("name"))) {
						continue;
					}
					int position = 0;
					for (DataRow c : mdc().getColumns(t.get("name"))) {
						position++;
						if (!matches(columnNamePattern, c.get("ColumnName"))) {
							continue;
						}
						boolean nullable = !"false".equalsIgnoreCase(c.get("IsNullable"));
						rows.add(new Object[] { mdc().getCatalog(), mdc().getSchemaName(), t.get("name"), c.get("ColumnName"),
								String.valueOf(V), "VARCHAR", c.get("ColumnSize"), null, null, null,
								String.valueOf(nullable ? columnNullable : columnNoNulls), null, null, null, null, c.get("ColumnSize"),
								String.valueOf(position), nullable ? "YES" : "NO", null, null, null, null, "NO", "NO" });
					}
				}
			}
		} catch (Exception e) {
			throw error(e);
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH",
				"DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH",
				"ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" },
				new int[] { V, V, V, V, I, V, I, I, I, I, I, V, V, I, I, I, I, V, V, V, V, S, V, V }, rows);
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			if (inThisCatalog(catalog, schema)) {
				short seq = 0;
				for (DataRow c : mdc().getColumns(table)) {
					if ("true".equalsIgnoreCase(c.get("IsKey"))) {
						rows.add(new Object[] { mdc().getCatalog(), mdc().getSchemaName(), table, c.get("ColumnName"), String.valueOf(++seq), null });
					}
				}
			}
		} catch (Exception e) {
			throw error(e);
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME" }, new int[] { V, V, V, V, S, V }, rows);
	}

	public ResultSet getTableTypes() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { "TABLE" });
		return result(new String[] { "TABLE_TYPE" }, new int[] { V }, rows);
	}

	public ResultSet getCatalogs() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { mdc().getCatalog() });
		return result(new String[] { "TABLE_CAT" }, new int[] { V }, rows);
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		if (inThisCatalog(catalog, schemaPattern)) {
			rows.add(new Object[] { mdc().getSchemaName(), mdc().getCatalog() });
		}
		return result(new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, new int[] { V, V }, rows);
	}

	public ResultSet getSchemas() throws SQLException {
		return getSchemas(null, null);
	}

	public Connection getConnection() throws SQLException {
		return connection;
	}

	public String getURL() throws SQLException {
		return mdc().url;
	}

	public String getUserName() throws SQLException {
		return mdc().getConfig("AccessKey");
	}

	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	public String getDatabaseProductName() throws SQLException {
		return "SimpleDB";
	}

	public String getDatabaseProductVersion() throws SQLException {
		return "";
	}

	public String getDriverName() throws SQLException {
		return getDatabaseProductName();
	}

	public String getDriverVersion() throws SQLException {
		return getDatabaseProductVersion();
	}

	public int getDriverMajorVersion() {
		return 0;
	}

	public int getDriverMinorVersion() {
		return 0;
	}

	public int getDatabaseMajorVersion() throws SQLException {
		return getDriverMajorVersion();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return getDriverMinorVersion();
	}

	public int getJDBCMajorVersion() throws SQLException {
		return 4;
	}

	public int getJDBCMinorVersion() throws SQLException {
		return 2;
	}

	public String getIdentifierQuoteString() throws SQLException {
		return "\"";
	}

	public String getSearchStringEscape() throws SQLException {
		return "\\";
	}

	public String getCatalogSeparator() throws SQLException {
		return ".";
	}

	public String getCatalogTerm() throws SQLException {
		return "catalog";
	}

	public String getSchemaTerm() throws SQLException {
		return "schema";
	}

	public String getProcedureTerm() throws SQLException {
		return "procedure";
	}

	public int getDefaultTransactionIsolation() throws SQLException {
		return Connection.TRANSACTION_NONE;
	}

	public int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getSQLStateType() throws SQLException {
		return sqlStateSQL;
	}

	public boolean supportsResultSetType(int type) throws SQLException {
		return type != ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		return level == Connection.TRANSACTION_NONE;
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new DriverException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException {
		return true;
	}

	public boolean nullsAreSortedHigh() throws SQLException {
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException {
		return true;
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	public boolean usesLocalFiles() throws SQLException {
		return true;
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return true;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return true;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return true;
	}

	public String getSQLKeywords() throws SQLException {
		return "";
	}

	public String getNumericFunctions() throws SQLException {
		return "";
	}

	public String getStringFunctions() throws SQLException {
		return "";
	}

	public String getSystemFunctions() throws SQLException {
		return "";
	}

	public String getTimeDateFunctions() throws SQLException {
		return "";
	}

	public String getExtraNameCharacters() throws SQLException {
		return "";
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	public boolean supportsColumnAliasing() throws SQLException {
		return true;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		return false;
	}

	public boolean supportsConvert() throws SQLException {
		return false;
	}

	public boolean supportsConvert(int type, int value) throws SQLException {
		return false;
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		return true;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return false;
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		return true;
	}

	public boolean supportsGroupBy() throws SQLException {
		return false;
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		return true;
	}

	public boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		return false;
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		return true;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return true;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return true;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	public boolean supportsOuterJoins() throws SQLException {
		return false;
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		return false;
	}

	public boolean isCatalogAtStart() throws SQLException {
		return false;
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return true;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return true;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return true;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return true;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	public boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	public boolean supportsStoredProcedures() throws SQLException {
		return true;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return false;
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		return false;
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		return false;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return false;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return false;
	}

	public boolean supportsUnion() throws SQLException {
		return false;
	}

	public boolean supportsUnionAll() throws SQLException {
		return false;
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return false;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return false;
	}

	public int getMaxBinaryLiteralLength() throws SQLException {
		return 0;
	}

	public int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	public int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	public int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	public int getMaxConnections() throws SQLException {
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	public int getMaxIndexLength() throws SQLException {
		return 0;
	}

	public int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	public int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	public int getMaxRowSize() throws SQLException {
		return 0;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return false;
	}

	public int getMaxStatementLength() throws SQLException {
		return 0;
	}

	public int getMaxStatements() throws SQLException {
		return 0;
	}

	public int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	public int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	public int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	public boolean supportsTransactions() throws SQLException {
		return false;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	/** The operations that can be called by name (OperationRegistry), each with its descriptor. */
	private List<OperationInfo> procedures(String catalog, String schemaPattern, String namePattern) throws SQLException {
		List<OperationInfo> procedures = new ArrayList<OperationInfo>();
		try {
			for (String name : OperationRegistry.names()) {
				if (inThisCatalog(catalog, schemaPattern) && matches(namePattern, name)) {
					procedures.add(OperationRegistry.info(name, null));
				}
			}
		} catch (Exception e) {
			throw error(e);
		}
		return procedures;
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String namePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (OperationInfo p : procedures(catalog, schemaPattern, namePattern)) {
			rows.add(new Object[] { mdc().getCatalog(), mdc().getSchemaName(), p.name, null, null, null, p.attributes.get("desc"),
					String.valueOf(procedureReturnsResult), p.name });
		}
		return result(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS",
				"PROCEDURE_TYPE", "SPECIFIC_NAME" }, new int[] { V, V, V, V, V, V, V, S, V }, rows);
	}

	/** The arguments of each operation (its inputs less the connection's, in call order), then its outputs as result columns. */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (OperationInfo p : procedures(catalog, schemaPattern, namePattern)) {
			List<DataRow> columns = new ArrayList<DataRow>();
			for (DataRow input : p.inputs) {
				if (p.parameters().contains(input.get("name"))) {
					columns.add(input);
				}
			}
			columns.addAll(p.outputs);
			for (int i = 0; i < columns.size(); i++) {
				DataRow c = columns.get(i);
				boolean in = i < columns.size() - p.outputs.size(), nullable = !in || !ConnectorUtils.toBoolean(c.get("required"), false);
				if (matches(columnNamePattern, c.get("name"))) {
					rows.add(new Object[] { mdc().getCatalog(), mdc().getSchemaName(), p.name, c.get("name"),
							String.valueOf(in ? procedureColumnIn : procedureColumnResult), String.valueOf(V), "VARCHAR", null, null, null, null,
							String.valueOf(nullable ? procedureNullable : procedureNoNulls), c.get("desc"), c.getString("default"), null, null, null,
							String.valueOf(in ? i + 1 : 0), nullable ? "YES" : "NO", p.name });
				}
			}
		}
		return result(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME",
				"PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH",
				"ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME" }, new int[] { V, V, V, V, S, I, V, I, I, S, S, S, V, V, I, I, I, I, V, V }, rows);
	}

	public ResultSet getColumnPrivileges(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
		return empty();
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String namePattern) throws SQLException {
		return empty();
	}

	public ResultSet getBestRowIdentifier(String catalog, String schemaPattern, String namePattern, int type, boolean unique) throws SQLException {
		return empty();
	}

	public ResultSet getVersionColumns(String catalog, String schemaPattern, String namePattern) throws SQLException {
		return empty();
	}

	public ResultSet getImportedKeys(String catalog, String schemaPattern, String namePattern) throws SQLException {
		return empty();
	}

	public ResultSet getExportedKeys(String catalog, String schemaPattern, String namePattern) throws SQLException {
		return empty();
	}

	public ResultSet getCrossReference(String catalog, String schemaPattern, String namePattern, String columnNamePattern, String foreignCatalog, String foreignSchema) throws SQLException {
		return empty();
	}

	public ResultSet getTypeInfo() throws SQLException {
		return empty();
	}

	public ResultSet getIndexInfo(String catalog, String schemaPattern, String namePattern, boolean unique, boolean approximate) throws SQLException {
		return empty();
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException {
		return false;
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String namePattern, int[] types) throws SQLException {
		return empty();
	}

	public boolean supportsSavepoints() throws SQLException {
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		return true;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String namePattern) throws SQLException {
		return empty();
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String namePattern) throws SQLException {
		return empty();
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
		return empty();
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		return empty();
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String namePattern) throws SQLException {
		return empty();
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
		return empty();
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String namePattern, String columnNamePattern) throws SQLException {
		return empty();
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}


}

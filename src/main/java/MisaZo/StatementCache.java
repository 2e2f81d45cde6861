/*
 * Builds and caches one prepared INSERT, UPDATE, DELETE and SELECT statement for the session's
 * table, each shaped from the columns of a result set row. The first prepare call of a kind writes
 * the SQL and records, in order, which 1-based result set column feeds each placeholder; later
 * calls reuse that statement. Every prepare call clears the statement's parameters and refills the
 * single shared values list from the current row, so the caller must read getValues before the
 * next prepare call of any kind. closeStatements drops all four statements, and the next calls
 * rebuild them.
 */
package MisaZo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class StatementCache {
   private String insertSql;
   private String updateSql;
   private String deleteSql;
   private String selectSql;

   private PreparedStatement insertStatement;
   private PreparedStatement updateStatement;
   private PreparedStatement deleteStatement;
   private PreparedStatement selectStatement;

   /**
    * One entry per placeholder in statement order, each a 1-based result set column index; an
    * index can repeat, as it does for value columns in the DELETE.
    */
   private List<Integer> insertParams;
   private List<Integer> updateParams;
   private List<Integer> deleteParams;
   private List<Integer> selectParams;

   /**
    * Overwritten by whichever prepare method ran last; entry i pairs the SQL type and value for
    * placeholder i+1.
    */
   private List<ColumnValue> values;

   private Session session;
   private SqlDialect dialect;
   /**
    * A one-element array lets buildUpdateSql report back through its argument; true means the
    * cached update SQL is really a SELECT on the keys.
    */
   private boolean[] fallbackFlag;

   /**
    * Column names already warned about, each mapped to the length of its first oversized value;
    * this keeps the truncation warning to once per column for the life of this cache.
    */
   private Hashtable<String, Integer> truncationWarned = new Hashtable<String, Integer>();

   public StatementCache(Session session) {
      this.session = session;
      dialect = session.getDialect();

      values = new ArrayList<ColumnValue>();
      fallbackFlag = new boolean[1];
   }

   public void closeStatements() throws Exception {
      if (insertStatement != null) {
         insertStatement.close();
      }
      if (updateStatement != null) {
         updateStatement.close();
      }
      if (deleteStatement != null) {
         deleteStatement.close();
      }
      if (selectStatement != null) {
         selectStatement.close();
      }

      // With the fields null, the next prepare call of each kind rebuilds its SQL and parameter
      // list from the result set it is given.
      insertStatement = null;
      updateStatement = null;
      deleteStatement = null;
      selectStatement = null;
   }

   /**
    * False until prepareUpdate has built its SQL, then fixed for as long as that update statement
    * stays cached.
    */
   public boolean isFallback() {
      return fallbackFlag[0];
   }

   private void bindValues(ResultSet resultSet, List<Integer> parameters) throws Exception {
      values.clear();

      for (int index = 0; index < parameters.size(); index++) {
         int colIndex = parameters.get(index).intValue();
         int type = ResultSetHelper.getColumnType(resultSet, colIndex);
         Object value = ResultSetHelper.getValue(resultSet, colIndex);

         // Oversized VARCHAR values are either truncated (warning once per column) or only reported
         if ((type == Types.VARCHAR) && (value != null)) {
            if (dialect.getSettings().isLengthCheckEnabled()) {
               int columnSize = ResultSetHelper.getColumnSize(resultSet, colIndex);
               // Compares the string's character count with the size that the result set metadata
               // reports for the column.
               if (value.toString().length() > columnSize) {
                   if (session.getOptions().isTruncationEnabled()) {
                      String name = ResultSetHelper.getColumnName(resultSet, colIndex);
                      if (!truncationWarned.containsKey(name)) {
                         session.log("Warning: The size of data for the column '" + name + "' with size '" + value.toString().length() + "' is too large for this column and will be truncated.'", 3);
                         truncationWarned.put(name, value.toString().length());
                      }
                      // Example: with a column size of 10, a 14-character value keeps its first 10
                      // characters, and the one-time log line reports 14.
                      value = value.toString().substring(0, columnSize);
                   } else {
                      // Without truncation the full value is kept, and this warning repeats for
                      // every oversized row.
                      session.log("Warning: The size of data for the column '" + ResultSetHelper.getColumnName(resultSet, colIndex) + "' with size '" + value.toString().length() + "' is too large for this column and may be truncated.'", 3);
                   }
               }
            }
         }

         values.add(new ColumnValue(type, value));
      }
   }

   public String getInsertSql() {
      return insertSql;
   }

   public String getUpdateSql() {
      return updateSql;
   }

   public String getDeleteSql() {
      return deleteSql;
   }

   public String getSelectSql() {
      return selectSql;
   }

   /**
    * The SQL is built from the first result set passed; later calls reuse it, so later rows must
    * have the same columns in the same order.
    */
   public PreparedStatement prepareInsert(ResultSet resultSet) throws Exception {
      if (insertStatement == null) {
         insertParams = new ArrayList<Integer>();
         insertSql = buildInsertSql(resultSet, insertParams);
         insertStatement = dialect.prepareStatement(insertSql, true);
      }
      // Clearing first ensures that no value from the previous row stays bound to the reused
      // statement.
      insertStatement.clearParameters();
      bindValues(resultSet, insertParams);

      return insertStatement;
   }

   public PreparedStatement prepareUpdate(ResultSet resultSet) throws Exception {
      if (updateStatement == null) {
         updateParams = new ArrayList<Integer>();
         updateSql = buildUpdateSql(resultSet, updateParams, fallbackFlag);
         updateStatement = dialect.prepareStatement(updateSql, true);
      }
      updateStatement.clearParameters();
      bindValues(resultSet, updateParams);

      return updateStatement;
   }

   public PreparedStatement prepareDelete(ResultSet resultSet) throws Exception {
      if (deleteStatement == null) {
         deleteParams = new ArrayList<Integer>();
         deleteSql = buildDeleteSql(resultSet, deleteParams);
         deleteStatement = dialect.prepareStatement(deleteSql, true);
      }
      deleteStatement.clearParameters();
      bindValues(resultSet, deleteParams);

      return deleteStatement;
   }

   /**
    * Returns null when the row has no key columns. In that case the values list is left from the
    * previous call, and because the statement stays null, the SQL is rebuilt on every call.
    */
   public PreparedStatement prepareSelect(ResultSet resultSet) throws Exception {
      if (selectStatement == null) {
         selectParams = new ArrayList<Integer>();
         selectSql = buildSelectSql(resultSet, selectParams);
         if (selectSql != null) {
            selectStatement = dialect.prepareStatement(selectSql, true);
         }
      }
      if (selectStatement != null) {
         selectStatement.clearParameters();
         bindValues(resultSet, selectParams);
      }

      return selectStatement;
   }

   public List<ColumnValue> getValues() {
      return values;
   }

   /**
    * Uses key columns only, in column order. Example: keys id at column 1 and region at column 3
    * give SELECT * FROM t WHERE id=? AND region=? with parameters [1, 3], identifiers quoted by
    * the dialect.
    */
   private String buildSelectSql(ResultSet resultSet, List<Integer> parameters) throws Exception {
      int colCount = ResultSetHelper.getColumnCount(resultSet);
      for (int index = 1; index <= colCount; index++) {
         if (ResultSetHelper.isKeyColumn(session, resultSet, index)) {
            parameters.add(Integer.valueOf(index));
         }
      }

      if (parameters.size() <= 0) {
         return null;
      }

      StringBuffer buffer = new StringBuffer();
      dialect.refresh();
      buffer.append("SELECT * FROM ").append(dialect.quoteIdentifier(session.getTableName())).append(" WHERE ");
      List<String> whereParams = new ArrayList<String>();

      for (int i = 0; i < parameters.size(); i++) {
         if (i > 0) {
            buffer.append(" AND ");
         }
         String name = ResultSetHelper.getColumnName(resultSet, parameters.get(i).intValue());
         buffer.append(dialect.quoteIdentifier(name)).append("=").append("?");
      }
      return buffer.toString();
   }

   /**
    * Non-key columns become the SET list and key columns the WHERE clause, so parameters hold the
    * SET columns first, then the keys. Example: id (key), name, qty give UPDATE t SET name = ?,
    * qty = ? WHERE id = ? with parameters [2, 3, 1].
    */
   private String buildUpdateSql(ResultSet resultSet, List<Integer> parameters, boolean[] fallbackFlag) throws Exception {
      StringBuilder builder = new StringBuilder();
      fallbackFlag[0] = false;

      builder.append("UPDATE ").append(dialect.quoteIdentifier(session.getTableName())).append(" SET ");

      boolean setClauseEmpty = true;

      List keyIndexes = new ArrayList();

      int colCount = ResultSetHelper.getColumnCount(resultSet);
      for (int index = 1; index <= colCount; index++) {
         if (ResultSetHelper.isKeyColumn(session, resultSet, index)) {
            keyIndexes.add(Integer.valueOf(index));
         } else {
            if (setClauseEmpty == false) {
               builder.append(", ");
            }
            builder.append(dialect.quoteIdentifier(ResultSetHelper.getColumnName(resultSet, index))).append(" = ?");
            parameters.add(Integer.valueOf(index));
            setClauseEmpty = false;
         }
      }

      // At least one key column is required, and this is checked before the SELECT fallback below.
      if (keyIndexes.size() <= 0) {
         throw ErrorFactory.create("QueryException", "Primary keys are required to update cached rows.", new Object[0]);
      }

      // Only key columns: nothing to set, so a SELECT on the keys is built instead
      if (setClauseEmpty) {
         fallbackFlag[0] = true;
         // Clearing drops the UPDATE ... SET text; parameters is still empty here, so only the
         // keys are bound. Example: a lone key id gives SELECT * FROM t WHERE id = ? with
         // parameters [1].
         builder.setLength(0);
         builder.append("SELECT * FROM ");
         builder.append(dialect.quoteIdentifier(session.getTableName()));
      }

      builder.append(" WHERE ");
      boolean isFirst = true;
      for (int i = 0; i < keyIndexes.size(); i++) {
         if (isFirst == false) {
            builder.append(" AND ");
         }
         int index = ((Integer)keyIndexes.get(i)).intValue();
         builder.append(dialect.quoteIdentifier(ResultSetHelper.getColumnName(resultSet, index))).append(" = ?");
         parameters.add(Integer.valueOf(index));
         isFirst = false;
      }

      return builder.toString();
   }

   /**
    * Every column is listed and bound in order. Example: three columns a, b, c give INSERT INTO t
    * (a, b, c) VALUES (?, ?, ?) with parameters [1, 2, 3].
    */
   private String buildInsertSql(ResultSet resultSet, List<Integer> parameters) throws Exception {
      int colCount = ResultSetHelper.getColumnCount(resultSet);
      StringBuilder builder = new StringBuilder();
      dialect.refresh();
      builder.append("INSERT INTO ").append(dialect.quoteIdentifier(session.getTableName())).append(" (");

      for (int index = 1; index <= colCount; index++) {
         if (index > 1) {
            builder.append(", ");
         }
         builder.append(dialect.quoteIdentifier(ResultSetHelper.getColumnName(resultSet, index)));
      }
      builder.append(") VALUES (");

      for (int index = 1; index <= colCount; index++) {
         if (index > 1) {
            builder.append(", ");
         }
         builder.append("?");
         parameters.add(Integer.valueOf(index));
      }
      builder.append(")");

      return builder.toString();
   }

   private String buildDeleteSql(ResultSet resultSet, List<Integer> parameters) throws Exception {
      int colCount = ResultSetHelper.getColumnCount(resultSet);
      StringBuilder builder = new StringBuilder();
      dialect.refresh();
      builder.append("DELETE FROM ").append(dialect.quoteIdentifier(session.getTableName())).append(" WHERE ");

      boolean whereClauseEmpty = true;

      ColumnLoader metadata = session.columnLoader;
      boolean hasMetadata = false;
      // Metadata counts as loaded only when the column loader, its schema and the schema's column
      // list are all present.
      if ((metadata != null) && (metadata.getSchema() != null)) {
         if (metadata.getSchema().getColumns() != null) {
            hasMetadata = true;
         }
      }

      // With loaded column metadata every column is matched, otherwise only the key columns
      for (int index = 1; index <= colCount; index++) {
         boolean key = ResultSetHelper.isKeyColumn(session, resultSet, index);
         if (key || (hasMetadata)) {
            if (whereClauseEmpty == false) {
               builder.append(" AND ");
            }
            // "= ?" matches no NULL: a value column that may be NULL is also matched by IS NULL
            String column = dialect.quoteIdentifier(ResultSetHelper.getColumnName(resultSet, index));
            if (key) {
               builder.append(column).append(" = ?");
            } else {
               // Both placeholders take the same column value, so the index is added here and
               // again below. Example: key id and column note give id = ? AND (note = ? OR (note
               // IS NULL AND ? IS NULL)) with parameters [1, 2, 2].
               builder.append("(").append(column).append(" = ? OR (").append(column).append(" IS NULL AND ? IS NULL))");
               parameters.add(Integer.valueOf(index));
            }
            parameters.add(Integer.valueOf(index));

            whereClauseEmpty = false;
         }
      }

      // Reached when there are no key columns and no loaded metadata.
      if (whereClauseEmpty == true) {
         throw ErrorFactory.create("QueryException", "Primary keys are required to update cached rows.", new Object[0]);
      }

      return builder.toString();
   }
}

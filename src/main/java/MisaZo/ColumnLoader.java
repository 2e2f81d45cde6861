package MisaZo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ColumnLoader{
	// Hashtable mapping table names to a list of ColumnRef(s) that correspond
	// to underlying columns
	private Hashtable<String, List<ColumnRef>> columnsByTable =
		new Hashtable<String, List<ColumnRef>>();
	private Hashtable<String, String> aliases
		= new Hashtable<String, String>();
	private MetaDataConnection helper;
	private QueryContext schema;
	private TableDefinition table;
	public boolean readOnly;
	public List<ColumnRef> columns = new ArrayList<ColumnRef>();

	public ColumnLoader(QueryContext schema, MetaDataConnection helper) throws Exception{
		this.schema = schema;
		this.table = schema.table;
		this.helper = helper;

		load();
	}

	public List<ColumnRef> getColumnsFor(String tableName){
		String tName = tableName.toLowerCase();
		if(columnsByTable.containsKey(tName)){
			return columnsByTable.get(tName);
		}

		// unknown table: return an empty list
		return new ArrayList<ColumnRef>();
	}

	public List<ColumnRef> getColumns(){
		return columns;
	}

	public String getTableName(){
		return table.name;
	}

	public QueryContext getSchema(){
		return this.schema;
	}

	private void load() throws Exception{
		// make sure to get alias to table references,
		// so when we resolve columns the qualifier
		// can be resolved to the correct underlying table
		Enumeration e = table.aliases.keys();
		while(e.hasMoreElements()){
			String key = (String)e.nextElement();
			aliases.put(key.toLowerCase(), table.aliases.get(key));
		}

		// now get the columns for each table
		loadTable(table.name);

		// load up all the columns from all tables involved
		// in the view.
		if(table.joins.size() > 0){
			for(JoinInfo item : table.joins){
				if(item.tableName != null && item.tableName.length() > 0){
					loadTable(item.tableName);
				}
			}
		}

		// determine if the resulting table is readonly. if so,
		// just grab all the columns from the underlying tables.
		readOnly = (table instanceof DerivedTable && ColumnFactory.isReadOnly((DerivedTable)table));
		boolean isView = (table instanceof ViewDefinition);

		// if read only or a view, then we can not
		// include any computed columns.
		if(readOnly || isView){
			// grab all columns from all underlying tables
			e = columnsByTable.keys();
			while(e.hasMoreElements()){
				String tbl = (String)e.nextElement();
				for(ColumnRef col : columnsByTable.get(tbl)){
					// if this is a view then only add key columns
					if(!isView || col.isKey()){
						columns.add(col);
					}
				}
			}
		}else{
			// for any other table, only give back the columns
			// requested, computed columns will be wrapped
			int ordinal = 0;
			for(QueryColumn col : table.columns){
				ColumnRef column = null;
				if(col.kind == ColumnKind.Formula){
					FormulaInfo formula =
						helper.getFormula(col);
					if(formula != null){
						String length = "2000";
						String precision = "6";
						boolean findKey = false;

						Expression expr = formula.getExpression();

						// take arg from formula if possible
						if(expr instanceof NumericExpression){
							NumericExpression nExpr = (NumericExpression)expr;
							if(nExpr.length > 0){
								length = nExpr.length + "";
							}
							if(nExpr.scale >= 0){
								precision = nExpr.scale + "";
							}

							QueryColumn original =
								formula.call.getArguments().get(0);

							ColumnRef orig = resolveColumn(original);

							findKey = orig.isKey();
						}

						DataRow mr = ColumnFactory.createFormulaColumn(
							helper.getCatalog(),
							helper.getSchemaName(),
							table.name,
							col.alias,
							length,
							ordinal,
							expr.dataType,
							findKey,
							false,
							null,
							"This column is automatically generated and maps to the formula " + expr.text,
							null,
							precision, false, null, false );

						column = new ColumnRef(mr);
					}
				}
				else if(col.kind == ColumnKind.Constant){
					//This is a special operator that denotes a column whose value should come from the parser instead of the database.
					Token tt = col.value;
					String dataType = "string";
					if(tt.kind == TokenKind.Number){
						try{
							Integer.parseInt(tt.text);
							dataType = "int";
						}
						catch (Exception ex){
							dataType = "double";
						}
					}
					else if(tt.kind == TokenKind.Bool) {
						dataType = "bool";
					}

					DataRow mr =
						ColumnFactory.createConstantColumn(
							helper.getCatalog(), helper.getSchemaName(),
							table.name,
							col.alias,
							ordinal,
							dataType,
							false,
							false,
							"This column ia automatically generated and maps to a constant.");

					column = new ColumnRef(mr);
				}
				else{
					column = resolveColumn(col);
				}

				if(column != null){
					column.source = col;
					columns.add(column);
				}

				ordinal++;
			}
		}
	}

	// load into a new hash table the underlying
	// columns for this entire view.
	private void loadTable(String tableName) throws Exception{
		List mrs = helper.getColumns(tableName);
		columnsByTable.put(tableName.toLowerCase(), wrapColumns(mrs));
	}

	// wrap the meta data rows into a list of ColumnRef objects
	private static List<ColumnRef> wrapColumns(List<DataRow> columns){
		List<ColumnRef> eqColumns = new ArrayList<ColumnRef>();
		for(DataRow r : columns){
			eqColumns.add(new ColumnRef(r));
		}

		return eqColumns;
	}

	/**
	* Method to locate a column that may exist in the given column list
	*/
	private ColumnRef findColumn(String targetName, List<ColumnRef> cols){
		for(ColumnRef col : cols){
			if(targetName.equalsIgnoreCase(col.getName())){
				return col.copy();
			}
		}

		// couldn't find so return null
		return null;
	}

	/**
	* Given the select column, will pull out the actual column
	* that needs to be resolved. Column may or may not
	* include table name prefix. Try to resolve as is
	* else try to resolve across all tables w/out prefix.
	*/
	private ColumnRef resolveColumn(QueryColumn orig) throws Exception{
		// get the column name in this parts object
		String targetColumn = orig.name;

		int index = targetColumn.indexOf('.');
		if(index > -1){
			// try resolving based off of the table prefix;
			// if this fails always try w/out the table
			String database = targetColumn.substring(0, index).toLowerCase();
			String column = targetColumn.substring(index + 1);

			// if we have an alias/table reference
			if(aliases.containsKey(database.toLowerCase())){
				database = aliases.get(database).toLowerCase();
			}

			// now try resolving the table
			if(columnsByTable.containsKey(database)){
				List<ColumnRef> columns = columnsByTable.get(database);
				ColumnRef resColumn = findColumn(column, columns);
				if(resColumn != null){
					return resColumn;
				}
			}
		}

		// couldn't resolve the column, try resolving
		// from all known tables.
		Enumeration e = columnsByTable.keys();
		while(e.hasMoreElements()){
			String builtKey = ((String)e.nextElement()).toLowerCase();

			// for this table try and resolve the column
			if(columnsByTable.containsKey(builtKey)){
				List<ColumnRef> columns = columnsByTable.get(builtKey);

				ColumnRef resColumn = findColumn(targetColumn, columns);
				if(resColumn != null){
					return resColumn;
				}
			}
		}

		// if we still couldn't get a valid column then we
		// should throw an exception
		throw ErrorFactory.create(
			"QueryException",
			"The column [{0}] does not exist",
			new Object[] { targetColumn });
	}
}

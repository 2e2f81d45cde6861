package MisaZo;

import java.util.ArrayList;
import java.util.List;

/**
 * QueryValueResolver class allows various content to be requested from the parsed query
 * of a request, such as the name of the table, columns, criteria etc.
 */
public class QueryValueResolver extends PropertyResolver 
{
	/**
	 * Property name which returns the name of the table as defined in the base sql query.
	 * In case of Select query it is the table being selected from.
	 * In case of UPDATE/INSERT/UPSERT/DELETE it is the table being updated (inserted into or
	 * deleted from).
	 * The returned value is extracted via sql parsing logic. Therefore it may fail if
	 * a custom query is entered that can't be parsed
	 */
	public static final String TABLE_TYPE = "Table";
	
	/**
	 * Property name which returns the join table of the select query. If the query has
	 * no joins then "false" is returned.
	 * The returned value is extracted via sql parsing logic. Therefore it may fail if a
	 * custom query is entered that can't be parsed
	 */
	public static final String JOIN_TABLE_TYPE = "JoinTable";
	
	/**
	 * Property name which will return the name of the table of the select part
	 * of an INSERT, DELETE, UPDATE or UPSERT statement.
	 */
	public static final String TEMP_SELECT_TABLE_TYPE = "TempSelectTable";
	
	/**
	 * Property name which returns the base query.
	 */
	public static final String QUERY_TYPE = "Query";
	
	/**
	 * Property name which returns the select query text if query is insert type
	 * otherwise empty string is returned.
	 */
	public static final String INSERT_SELECT_TYPE = "InsertSelect";
	
	/**
	 * Property name which returns the select query text if query is upsert type
	 * otherwise empty string is returned.
	 */
	public static final String UPSERT_SELECT_TYPE = "UpsertSelect";

	/**
	 * Property name which returns the select query text if query is update type
	 * otherwise empty string is returned.
	 */
	public static final String UPDATE_SELECT_TYPE = "UpdateSelect";
	
	/**
	 * Property name which returns the select query text if query is delete type
	 * otherwise empty string is returned.
	 */
	public static final String DELETE_SELECT_TYPE = "DeleteSelect";
	
	/**
	 * Property name which returns the base query with table aliases
	 */
	public static final String ALIASED_QUERY_TYPE = "AliasedQuery";
	
	/**
	 * Property name which returns the parsed and translated base query.
	 * If translation fails the base query is returned.
	 */
	public static final String MS_QUERY_TYPE = "MSQuery";
	
	/**
	 * Property name which returns the select criteria sql from the base query 
	 * in case it is defined in the existing query. If there was no criteria defined,
	 * then empty string is returned.
	 * Column names are not quoted.
	 */
	public static final String CRITERIA_TYPE = "Criteria";
	
	/**
	 * Property name which returns the select criteria sql from the base query 
	 * in case it is defined in the existing query. If there was no criteria defined,
	 * then empty string is returned.
	 * Column names are quoted as [col].
	 */
	public static final String CRITERIAQ_TYPE = "Criteriaq";
	
	/**
	 * Property name which returns the select criteria with variables resolved and
	 * date, time and boolean values formatted for the temporary database.
	 */
	public static final String CRITERIA_TEMP_DB_TYPE = "CriteriaTempDB";
	
	/**
	 * Property name which returns the order by from the base query 
	 * in case it is defined in the existing query. If there was no order by defined,
	 * then empty string is returned.
	 * Order by value contains column names comma separated in same order
	 * they appear in the query, each followed by ASC or DESC e.g. region DESC.
	 * Column names are not quoted.
	 */
	public static final String ORDER_BY_TYPE = "OrderBy";
	
	/**
	 * Property name which returns the order by from the base query 
	 * in case it is defined in the existing query. If there was no order by defined,
	 * then empty string is returned.
	 * Order by value contains column names comma separated in same order
	 * they appear in the query, each followed by ASC or DESC e.g. [region] DESC.
	 * Column names are quoted as [col].
	 */
	public static final String ORDER_BY_Q_TYPE = "OrderByq";
	
	/**
	 * Property name which returns the GROUP BY columns from the base query. 
	 * in case it is defined in the existing query. If there was no group by defined,
	 * then empty string is returned.
	 * Group by returns the list of column names separated by comma e.g. 'region, direction'.
	 */
	public static final String GROUP_BY_TYPE = "GroupBy";
	
	/**
	 * Property name which returns the GROUP BY columns from the base query. 
	 * in case it is defined in the existing query. If there was no group by defined,
	 * then empty string is returned.
	 * Group by returns the list of quoted column names separated by comma e.g. '[region], [direction]'.
	 */
	public static final String GROUP_BY_Q_TYPE = "GroupByq";
	
	/**
	 * Property returns the limit applied to query. If there was no limit applied
	 * then empty string "" is returned.
	 */
	public static final String LIMIT_TYPE = "Limit";
	
	/**
	 * Property which returns the offset from the query. If there
	 * was no offset applied, then empty string "" is returned.
	 */
	public static final String OFFSET_TYPE = "Offset";
	
	/**
	 * Property which returns the list of columns selected by the query. It is comma separated
	 * list, ie 'region,direction'. If "*" is returned it means that all columns
	 * are selected by query.
	 */
	public static final String SELECT_COLUMNS_TYPE = "SelectColumns";
	
	/**
	 * Property which returns the list of parameter names of the request.
	 * If there are no parameters then empty string "" is returned.
	 */
	public static final String PARAMETER_NAMES_TYPE = "ParameterNames";
	
	/**
	 * Property which returns the list of parameter values of the request.
	 * If there are no parameters then empty string "" is returned.
	 * The values are comma separated as one big string.
	 */
	public static final String PARAMETER_VALUES_TYPE = "ParameterValues";
	
	/**
	 * Property which returns the comma separated list of parameter data types of the request.
	 */
	public static final String PARAMETER_DATA_TYPES_TYPE = "ParameterDataTypes";
	
	/**
	 * Property which given select query reads information about whether the query is a join 
	 * query. It returns either "true" or "false" value
	 */
	public static final String IS_JOIN_TYPE = "IsJoin";
	
	/**
	 * Property which returns "true" if the request asks for the schema only, otherwise "false"
	 */
	public static final String IS_SCHEMA_ONLY_TYPE = "IsSchemaOnly";
	
	/**
	 * Property that returns the list of column names that must have null values on Update
	 */ 
	public static final String NULL_UPDATES_TYPE = "NullUpdates";
	
	/**
	 * Property that retrieves list of column names of the target table for bulk insert/update/upsert/delete operation.
	 * Column name is enclosed in [ ]. Column list are separated by comma.
	 */
	public static final String BULK_OPERATION_COLUMNS_TYPE = "BulkOperationColumns";

	/**
	 * Property that retrieves list of column names of the select part for bulk insert/update/upsert/delete operation.
	 * Column name is enclosed in [ ]. Column list are separated by comma. It differs from BulkOperationColumns
	 * property in that it returns the select table columns.
	 */
	public static final String TEMP_TABLE_COLUMNS_TYPE = "TempTableColumns";
	
	/**
	 * Provides a list of valid property names
	 * @return alias names
	 */
	@Override
	public List<String> getPropertyNames() 
	{
		List aliasNames = new ArrayList();
		
		aliasNames.add(TABLE_TYPE);
		aliasNames.add(TEMP_SELECT_TABLE_TYPE);
		aliasNames.add(QUERY_TYPE);
		aliasNames.add(INSERT_SELECT_TYPE);
		aliasNames.add(UPSERT_SELECT_TYPE);
		aliasNames.add(UPDATE_SELECT_TYPE);
		aliasNames.add(DELETE_SELECT_TYPE);
		aliasNames.add(ALIASED_QUERY_TYPE);
		aliasNames.add(CRITERIA_TYPE);
		aliasNames.add(CRITERIAQ_TYPE);
		aliasNames.add(CRITERIA_TEMP_DB_TYPE);
		aliasNames.add(ORDER_BY_TYPE);
		aliasNames.add(ORDER_BY_Q_TYPE);
		aliasNames.add(GROUP_BY_TYPE);
		aliasNames.add(GROUP_BY_Q_TYPE);
		aliasNames.add(LIMIT_TYPE);
		aliasNames.add(OFFSET_TYPE);
		aliasNames.add(SELECT_COLUMNS_TYPE);
		aliasNames.add(PARAMETER_NAMES_TYPE);
		aliasNames.add(PARAMETER_VALUES_TYPE);
		aliasNames.add(PARAMETER_DATA_TYPES_TYPE);
		aliasNames.add(IS_JOIN_TYPE);
		aliasNames.add(IS_SCHEMA_ONLY_TYPE);
		aliasNames.add(NULL_UPDATES_TYPE);
		aliasNames.add(BULK_OPERATION_COLUMNS_TYPE);
		aliasNames.add(TEMP_TABLE_COLUMNS_TYPE);
		return aliasNames;
	}
	
	/**
	 * Returns the value of the requested property
	 * @param aliasName
	 * @return value of the requested alias name
	 * @throws ConnectorException2 
	 */
	@Override
	public String getValue(String aliasName, QueryRequest requestContext) throws ConnectorException2
	{
		return resolveValue(aliasName, requestContext);
	}
	
	/**
	 * Returns the value of the requested property; an error building it is raised
	 * @param aliasName
	 * @return value of the requested alias name
	 * @throws ConnectorException2 
	 */
	private String resolveValue(String aliasName, QueryRequest requestContext) throws ConnectorException2
	{
		String value = "";
		
		try
		{
			List<DataRow> providedMetadata = requestContext.providedMetadata;
			
			SAAgent agent = requestContext.agent;
			
			if(agent.getStoredQuery() != null)
			{
				agent = requestContext.agent = SAAgent.load(agent.getStoredQuery().source);
			}
			
			if(aliasName.equalsIgnoreCase(QUERY_TYPE))
			{// Returning the base query
				value = agent.getQuery();
			}
			else 
			if(aliasName.equalsIgnoreCase(INSERT_SELECT_TYPE))
			{// Base query - insert, then return the select query
				
				if((agent.getInsert() != null) &&
						(agent.getInsert().getSourceSelect() != null))
				{
					value = agent.getInsert().getSourceSelect().getQueryText();
				}
				else
					value = "";
			}
			else 
			if(aliasName.equalsIgnoreCase(UPSERT_SELECT_TYPE))
			{// Base query - upsert, then return the select query
				
				if((agent.getUpsert() != null) &&
						(agent.getUpsert().getSourceSelect() != null))
				{
					value = agent.getUpsert().getSourceSelect().getQueryText();
				}
				else
					value = "";
			}
			else 
			if(aliasName.equalsIgnoreCase(UPDATE_SELECT_TYPE))
			{// Base query - update, then return the select query
				if((agent.getUpdate() != null) &&
						(agent.getUpdate().getSourceSelect() != null))
				{
					value = agent.getUpdate().getSourceSelect().getQueryText();
				}
				else
					value = "";
			}
			else 
			if(aliasName.equalsIgnoreCase(DELETE_SELECT_TYPE))
			{// Base query - delete, then return the select query
				if((agent.getDelete() != null) &&
						(agent.getDelete().getSourceSelect() != null))
				{
					value = agent.getDelete().getSourceSelect().getQueryText();
				}
				else
					value = "";
			}
			else
			if(aliasName.equalsIgnoreCase(TEMP_SELECT_TABLE_TYPE))
			{
				value = "";
				
				if((agent.getInsert() != null) &&
						(agent.getInsert().getSourceSelect() != null))
				{ // From of Insert Select statement - return it 
					value = agent.getInsert().getSourceSelect().tableName;
				}
				else
				if((agent.getDelete() != null) &&
						(agent.getDelete().getSourceSelect() != null))
				{ // Select statement of delete table - return select statement table
					value = agent.getDelete().getSourceSelect().tableName;
				}
				else
				if((agent.getUpdate() != null) &&
						(agent.getUpdate().getSourceSelect() != null))
				{ // Select statement of update table - return select statement table
					value = agent.getUpdate().getSourceSelect().tableName;
				}
				else
				if((agent.getUpsert() != null) &&
						(agent.getUpsert().getSourceSelect() != null))
				{ // Select statement of upsert table - return select statement table
					value = agent.getUpsert().getSourceSelect().tableName;
				}
			}
			else
			if (aliasName.equalsIgnoreCase(ALIASED_QUERY_TYPE))
			{
				value = agent.getAliasedQuery();
			}
			else
			if (aliasName.equalsIgnoreCase(MS_QUERY_TYPE))
			{
				try
				{
					SAAgent metaAgent = SAAgent.parse(agent.getQuery(), true);
					value = Environment.queryTranslator.translate(metaAgent);
				}
				catch(Exception ex)
				{// There were errors, return the base query
					value = agent.getQuery();
				}
			}
			else
			if(aliasName.equalsIgnoreCase(SELECT_COLUMNS_TYPE))
			{
				StringBuffer columnsList = new StringBuffer();
				
				if (agent != null && agent.getSelect()!=null && agent.getSelect().columns!=null)
				{
					ArrayList<String> addedColumns = new ArrayList<String>();
					
					for(int metaIndex = 0; metaIndex < agent.getSelect().columns.size() ; metaIndex++)
					{
						QueryColumn col = agent.getSelect().columns.get(metaIndex);
						
						if (col.kind == ColumnKind.Constant)
							continue;
						
						if (col.kind == ColumnKind.Formula)
						{
							if (requestContext.adapter.functionSupport.isSupported((FunctionColumn)col))
							{
								appendFormula((FunctionColumn)col, columnsList);
							}
							else
							{
								appendFormulaColumnNames((FunctionColumn)col, columnsList, addedColumns);
							}
						}
						else
						{
							if (!addedColumns.contains(col.name))
							{
								addedColumns.add(col.name);
								
								if(columnsList.length() > 0)
									columnsList.append(",");
								
								columnsList.append(col.name);
							}
						}
					}
				}
				
				if(columnsList.length() == 0)
				{
					columnsList.append("*");
				}
				
				value = columnsList.toString();
			}
			else
			if(aliasName.equalsIgnoreCase(CRITERIA_TYPE) || aliasName.equalsIgnoreCase(CRITERIAQ_TYPE))
			{
				boolean quoteNames = false;
				
				if(aliasName.equalsIgnoreCase(CRITERIAQ_TYPE))
				{
					quoteNames = true;
				}
				
				// Note: - criteria is put into braces (...) and the operators
				// are in upper case
				StringBuilder str = new StringBuilder();
				
				if(agent != null && agent.getSelect()!=null && agent.getSelect().criteria!=null)
				{
					appendCriteria(agent.getSelect().criteria, str, requestContext.parameters, providedMetadata, agent.getSelect().columns, quoteNames);
				}
				
				value = str.toString();
				
				if (value.length() > 2)
				{// Strip first and last bracket - we are interested in the criteria only
					value = value.substring(1, value.length() - 1);
				}
				
			}
			else
			if(aliasName.equalsIgnoreCase(CRITERIA_TEMP_DB_TYPE))
			{
					StringBuilder str = new StringBuilder();
					
					if(agent != null && agent.getSelect()!=null && agent.getSelect().criteria!=null)
					{
						appendCriteriaWithParams(agent.getSelect().criteria, str, Environment.session.getVariableContext(), agent.getSelect().columns, providedMetadata);
					}
					
					value = str.toString();
			}
			else
			if(aliasName.equalsIgnoreCase(ORDER_BY_TYPE) || aliasName.equalsIgnoreCase(ORDER_BY_Q_TYPE))
			{
				boolean quoteNames = false;
				
				if(aliasName.equalsIgnoreCase(ORDER_BY_Q_TYPE))
				{
					quoteNames = true;
				}
				
				StringBuilder str = new StringBuilder();
				
				if(agent.clauses != null && 
					agent.clauses.orderBy != null)
				{
					List<OrderByItem> oblist = agent.clauses.orderBy;
					
					int count = 0;
					for(OrderByItem item : oblist)
					{
						if(count++ != 0)
							str.append(", ");
						
						if (quoteNames)
						{// Columns need to be quoted
							str.append("[" + item.column + "]");
						}
						else
						{
							str.append(item.column);
						}
						
						str.append(" " + (item.direction == SortDirection.Asc ? "ASC" : "DESC"));
					}
				}
				
				value = str.toString();
			}
			else
			if(aliasName.equalsIgnoreCase(GROUP_BY_TYPE) || aliasName.equalsIgnoreCase(GROUP_BY_Q_TYPE))
			{
				boolean quoteNames = false;
				
				if(aliasName.equalsIgnoreCase(GROUP_BY_Q_TYPE))
				{
					quoteNames = true;
				}
				
				StringBuilder str = new StringBuilder();
				
				if(agent.clauses != null && 
						agent.clauses.groupBy != null)
				{
					List<Token> list = agent.clauses.groupBy;
					
					int count = 0;
					for(Token token : list)
					{
						if(count++ != 0)
							str.append(", ");
						
						if (quoteNames)
						{// Columns need to be quoted
							str.append("[" + token.text + "]");
						}
						else
						{
							str.append(token.text);
						}
					}
				}
				
				value = str.toString();
			}
			else
			if(aliasName.equalsIgnoreCase(LIMIT_TYPE))
			{
				value = "";
				
				if (agent != null && agent.getSelect()!=null)
				{
					if (agent.getSelect().limit >= 0)
						value = "" + agent.getSelect().limit;
				}
			}
			else
			if(aliasName.equalsIgnoreCase(OFFSET_TYPE))
			{
				value = "";
				
				if (agent != null && agent.getSelect()!=null)
				{
					if (agent.getSelect().offset >= 0)
						value = "" + agent.getSelect().offset;
				}
			}
			else
			if(aliasName.equalsIgnoreCase(PARAMETER_NAMES_TYPE))
			{
				value = "";
				
				if(requestContext.parameters == null)
					return value;
				
				for(int indx = 0; indx < requestContext.parameters.size(); indx++)
				{
					if(indx > 0)
						value += ",";
					
					QueryParameter param = requestContext.parameters.get(indx);
					value += param.name;
				}
			}
			else
			if(aliasName.equalsIgnoreCase(PARAMETER_VALUES_TYPE))
			{
				String[] list = null;
				value = "";
				
				if(requestContext.parameters == null)
					return value;
				
				list = new String[requestContext.parameters.size()];
				
				for(int indx = 0; indx < list.length; indx++)
				{
					QueryParameter param = requestContext.parameters.get(indx);
					list[indx] = (param.value == null) ? null : param.value.toString();
				}
				
				value = ConnectorUtils.join(",", list, true);
			}
			else
			if(aliasName.equalsIgnoreCase(PARAMETER_DATA_TYPES_TYPE))
			{
				value = "";
				
				if(requestContext.parameters == null)
					return value;
				
				for(int indx = 0; indx < requestContext.parameters.size(); indx++)
				{
					if(indx > 0)
						value += ",";
					
					QueryParameter param = requestContext.parameters.get(indx);
					value += param.dataType;
				}
			}
			else 
			if(aliasName.equalsIgnoreCase(TABLE_TYPE))
			{
				if (requestContext == null)
					return "";
				
				if(requestContext.agent.getSelect()!=null)
				{// Select statement, then return the table
					value = requestContext.agent.getSelect().tableName;
				}
				else
				if(requestContext.agent.getInsert() != null)
				{// Insert statement, then return insert table
					value = requestContext.agent.getInsert().tableName;
				}
				else
				if(requestContext.agent.getUpsert() != null)
				{// Upsert statement, then return upsert table
					value = requestContext.agent.getUpsert().tableName;
				}
				else
				if(requestContext.agent.getDelete() != null)
				{// Delete statement, return delete from table 
					value = requestContext.agent.getDelete().tableName;
				}
				else
				if(requestContext.agent.getUpdate() != null)
				{// Update statement, return table being updated
					value = requestContext.agent.getUpdate().tableName;
				}
				else
				if(requestContext.agent.getTableOperation() != null)
				{// Table operation statement, return its table
					value = requestContext.agent.getTableOperation().tableName;
				}
			}
			else if(aliasName.equalsIgnoreCase(IS_JOIN_TYPE))
			{
				if (requestContext == null)
					return "";
				
				value = "false";
				
				if(requestContext.agent.getSelect() != null)
				{// Select statement
					
					if ((requestContext.agent.getSelect().joins != null) &&
							(requestContext.agent.getSelect().joins.size() > 0))
					{// There are joins in the query
						value = "true";
					}
				}
			}
			else if(aliasName.equalsIgnoreCase(JOIN_TABLE_TYPE))
			{
				if (requestContext == null)
					return "";
				
				value = "false";
				
				if(requestContext.agent.getSelect() != null)
				{// Select statement
					
					if ((requestContext.agent.getSelect().joins != null) &&
							(requestContext.agent.getSelect().joins.size() > 0))
					{// There are joins in the query
						value = "";
						for(JoinInfo map : requestContext.agent.getSelect().joins)
						{
							if(value.length() > 0)
								value += ",";
							
							value += map.tableName;
						}
					}
				}
			}
			else if(aliasName.equalsIgnoreCase(IS_SCHEMA_ONLY_TYPE))
			{
				if (requestContext.requestType == 2)
					return "true";
				else
					return "false";
			}
			else
			if (aliasName.equalsIgnoreCase(NULL_UPDATES_TYPE))
			{
				StringBuffer updateCols = new StringBuffer(200);
				
				if (requestContext.agent.getUpdate() != null)
				{
					for(QueryColumn col : requestContext.agent.getUpdate().columns)
					{
						boolean set = false;
						
						if((col.value == null) || col.value.equals(Token.NULL))
							set = true;
						else
						if (col.value.isVariable())
						{	// Check if there is populated value for the variable in the parameters
							QueryParameter param = QueryParameters.find(requestContext.parameters, col.value.text);
							if (param == null || param.value == null)
								set=true;
						}
						
						if (set)
						{// Value is null, add name to list
							if(updateCols.length() > 0)
								updateCols.append(",");
							
							updateCols.append(col.name);
						}
					}
				}
				
				value = updateCols.toString();
			}
			else
			if(aliasName.equalsIgnoreCase(BULK_OPERATION_COLUMNS_TYPE))
			{
				StringBuilder colNames = new StringBuilder();
				List<String> colNamesList = null;
				
				//
				// bulk operation, then return the columns from target table (query table).
				//
				if((agent.getInsert() != null) && (agent.getInsert().getSourceSelect() != null))
				{
					// Insert into table get all columns
					colNamesList = agent.getInsert().getColumnNames();
				}
				else if((agent.getUpdate() != null) && (agent.getUpdate().getSourceSelect() != null))
				{
					// Get column names from the update table
					colNamesList = agent.getUpdate().getColumnNames();
				}
				else if((agent.getUpsert() != null) && (agent.getUpsert().getSourceSelect() != null))
				{
					// Get column names from the upsert table
					colNamesList =  agent.getUpsert().getColumnNames();
				}
				else if((agent.getDelete() != null) && (agent.getDelete().getSourceSelect() != null))
				{
					// Delete select, get columns names from source table
					colNamesList =  agent.getDelete().getSourceSelect().getColumnNames();
				}
				
				if (colNamesList != null)
				{
					for(String name : colNamesList)
					{
						if(colNames.length() > 0)
							colNames.append(",");
						
						colNames.append("[" + name + "]");
					}
					
					value = colNames.toString();
				}
				else
					value = "";
			}
			else
			if(aliasName.equalsIgnoreCase(TEMP_TABLE_COLUMNS_TYPE))
			{
				StringBuilder colNames = new StringBuilder();
				List<String> colNamesList = null;
				
				//
				// Determine the columns for the temp table by checking the select statement associated with
				// the bulk operation
				//
				if((agent.getInsert() != null) && (agent.getInsert().getSourceSelect() != null))
				{
					// Insert into select, get columns names from source table
					colNamesList =  agent.getInsert().getSourceSelect().getColumnNames();
				}
				else if((agent.getUpdate() != null) &&( agent.getUpdate().getSourceSelect() != null))
				{
					// Update select, get columns names from source table
					colNamesList =  agent.getUpdate().getSourceSelect().getColumnNames();
				}
				else if((agent.getUpsert() != null) && (agent.getUpsert().getSourceSelect() != null))
				{
					// Upsert select, get columns names from source table
					colNamesList = agent.getUpsert().getSourceSelect().getColumnNames();
				}
				else if((agent.getDelete() != null) && (agent.getDelete().getSourceSelect() != null))
				{
					// Delete select, get columns names from source table 
					colNamesList =  agent.getDelete().getSourceSelect().getColumnNames();
				}
				
				if (colNamesList != null)
				{
					for(String name : colNamesList)
					{
						if(colNames.length() > 0)
							colNames.append(",");
						
						colNames.append("[" + name + "]");
					}
					
					value = colNames.toString();
				}
				else
					value = "";
			}
		}
		catch (Exception ex)
		{
			throw ex instanceof ConnectorException2 ? (ConnectorException2)ex : new ConnectorException2("QueryException", String.valueOf(ex));
		}
		
		return value;
	}
	
	/**
	 * Appends the names of the columns used by the formula, including those of nested
	 * formulas, skipping names that were already added.
	 */
	private void appendFormulaColumnNames(FunctionColumn fun, StringBuffer sb, List addedColumns)
	{
		List<QueryColumn> cols = fun.getArguments();
		
		for(QueryColumn col : cols)
		{
			if (col instanceof FunctionColumn)
			{
				appendFormulaColumnNames((FunctionColumn)col, sb, addedColumns);
				continue;
			}
			
			if (col.kind == ColumnKind.Constant)
				continue;
			
			if (!addedColumns.contains(col.name))
			{
				addedColumns.add(col.name);
				
				if(sb.length() > 0)
					sb.append(",");
				
				sb.append(col.name);
			}
		}
	}
	
	/**
	 * Prepares SQL Formula Statement for the provided function. Function can contain nested functions. This method is recursive by design
	 */
	private void appendFormula(FunctionColumn fun, StringBuffer sb)
	{
		boolean firstColumn = true;
		
		if(sb.length() > 0)
			sb.append(",");
		
		sb.append(fun.name + "(");
		
		List<QueryColumn> cols = fun.getArguments();
		
		for(QueryColumn col : cols)
		{
			if(!firstColumn)
				sb.append(",");
			else
				firstColumn = false;
			
			if (col instanceof FunctionColumn)
			{
				// the nested call, written on its own so that no separator goes before it
				StringBuffer nested = new StringBuffer();
				appendFormula((FunctionColumn)col, nested);
				sb.append(nested);
			}
			else
			{
				sb.append(col.name);
			}
		}
		
		sb.append(")");
	}
	
	/**
	 * Given criteria information encoded as LogicalCriteria and ConditionCriteria structures we
	 * need to build criteria. Criteria is made up of boolean logic
	 * structures and conditions. Criteria is called recursively on each
	 * component of LogicalCriteria, and is terminated when a condition is reached.
	 * Variable values are replaced by the values of the matching parameters.
	 * @throws ConnectorException2 
	 */
	private void appendCriteria(CriteriaNode sc, StringBuilder sb, List<QueryParameter> parameterValues, List<DataRow> columns, List<QueryColumn> clist, boolean quoteNames) throws ConnectorException2
	{
		
		if (sc instanceof LogicalCriteria)
		{// Check if there is further nested (which is link between criteria
			
			LogicalCriteria lc = (LogicalCriteria)sc;
			
			sb.append("(");
			// Append left of logical link operator
			appendCriteria(lc.left, sb, parameterValues, columns, clist, quoteNames);
			// Append logic link
			sb.append(" ");
			switch(lc.operator)
			{
				case And:
				{
					sb.append("AND ");
					break;
				}
				case Or:
				{
					sb.append("OR ");
					break;
				}
			}
			
			// Append right of logical link operator
			appendCriteria(lc.right, sb, parameterValues, columns, clist, quoteNames);
			
			sb.append(")");
			
			return;
		}
		
		// Reached the condition - terminate it
		ConditionCriteria cc = (ConditionCriteria)sc;
		String paramName = cc.operand.text;
		
		for(QueryColumn col : clist)
		{
			if (col instanceof FunctionColumn)
				continue;
			if (col.alias.equals(paramName))
			{
				paramName = col.name;
			}
		}
		
		// Append left of logical link operator
		sb.append("(");
		if (quoteNames)
		{
			sb.append("[" + paramName + "]");
		}
		else
		{
			sb.append(paramName);
		}
		sb.append(" ").append(cc.operator.toUpperCase()).append(" ");
		Token val = cc.value;
		
		// Check if value is parameter reference. If so use the parameter value
		// typed as per data type of the column
		if (cc.value.isVariable()
			&& parameterValues != null)
		{
			QueryParameter parameter = QueryParameters.find(parameterValues, cc.value.text);
			// Note: only value part of parameter is used!
			if ((parameter != null) &&
					(parameter.value != null))
			{// Value is found in the parameter list
				// Check for data type of the column so to type the value
				// as text or number
				
				String dataType = "string";
				TokenKind valType = TokenKind.Str;
				
				
				for(DataRow column : columns)
				{
					if (column.getString("ColumnName") == null)
						continue;
					if(ByteUtils.matches(column.getString("ColumnName") , paramName))
					{// This is the column we are processing data for
						dataType = column.getString("SystemDataType").toLowerCase();
						break;
					}
				}
				
				if(!dataType.equals("string"))
					valType = TokenKind.Number;
				
				val = new Token(parameter.value.toString(), valType);
			}
		}
		
		if (val.isVariable())
		{
			// Unresolved variable is appended as is
			sb.append(val.text);
		}
		else
		{
			sb.append(SqlFormatter.formatLiteral(val));
		}
		
		sb.append(")");
	}
	
	/**
	 * Given criteria information encoded as LogicalCriteria and ConditionCriteria structures we
	 * need to build criteria. Criteria is made up of boolean logic
	 * structures and conditions. Criteria is called recursively on each
	 * component of LogicalCriteria, and is terminated when a condition is reached.
	 * 
	 * The difference between this and prev method is that variables are resolved
	 * through the variable context and date, time and boolean values are formatted
	 * as per the data type of the column.
	 * 
	 * @throws ConnectorException2 
	 */
	private void appendCriteriaWithParams(CriteriaNode sc, StringBuilder sb, ParameterStyle style, List<QueryColumn> clist, List<DataRow> providedMetadata) throws ConnectorException2
	{
		
		if (!(sc instanceof LogicalCriteria))
		{// Reached the condition - terminate it
			ConditionCriteria cc = (ConditionCriteria)sc;
			String paramName = cc.operand.text;
			
			for(QueryColumn col : clist)
			{
				if (col instanceof FunctionColumn)
					continue;
				if (col.alias.equals(paramName))
				{
					paramName = col.name;
				}
			}
			
			String dataType = "string";
			
			for(DataRow column : providedMetadata)
			{
				if (column.getString("ColumnName") == null)
					continue;
				if(ByteUtils.matches(column.getString("ColumnName") , paramName))
				{// This is the column we are processing data for
					dataType = column.getString("DataType").toLowerCase();
					break;
				}
			}
			
			// Append left of logical link operator
			sb.append("(");
			
			// Append operand
			appendOperand(cc, sb, style, dataType);
			
			// Append operator and value if they are defined. In some cases
			// only operand is specified
			if ((cc.operator != null) && (cc.operator.length() > 0))
			{
				sb.append(" ").append(cc.operator.toUpperCase()).append(" ");
				
				appendOperandValue(cc, sb, cc.value, style, dataType);
			}
			
			sb.append(")");
			
			return;
		}
		
		LogicalCriteria lc = (LogicalCriteria)sc;
		
		sb.append("(");
		// Append left of logical link operator
		appendCriteriaWithParams(lc.left, sb, style, clist, providedMetadata);
		// Append logic link
		sb.append(" ");
		switch(lc.operator)
		{
			case And:
			{
				sb.append("AND ");
				break;
			}
			case Or:
			{
				sb.append("OR ");
				break;
			}
		}
		
		// Append right of logical link operator
		appendCriteriaWithParams(lc.right, sb, style, clist, providedMetadata);
		
		sb.append(")");
	}
	
	/**
	 * Resolves the operand for the temp database criteria.
	 * @param cc
	 * @param sb
	 * @param style
	 * @throws ConnectorException2
	 */
	private void appendOperand(ConditionCriteria cc, StringBuilder sb, ParameterStyle style, String dataType) throws ConnectorException2
	{
		if (cc.leftExpression != null)
			sb.append(cc.leftExpression.evaluate(style));
		else
		if (cc.operand.isVariable())
		{	// Operand is variable 
			sb.append(cc.operand.resolve(style));
		}
		else
		if ((dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("datetime"))
				&& !cc.value.isVariable() &&
				(cc.rightExpression == null))
		{
			// Date column is wrapped in TIMESTAMP()
			sb.append("TIMESTAMP(" + SqlFormatter.formatValue(cc.operand, style) + ")");
		}
		else
		{
			if (dataType.equalsIgnoreCase("time") &&
					!cc.value.isVariable() &&
					(cc.rightExpression == null))
			{
				// Time column is wrapped in TIME()
				sb.append("TIME(" + SqlFormatter.formatValue(cc.operand, style) + ")");
				
			}
			else
				sb.append(SqlFormatter.formatValue(cc.operand, style));
		}
	}
	
	/**
	 * Resolves the operand value for the temp database criteria.
	 * @param cc
	 * @param sb
	 * @param style
	 * @throws ConnectorException2
	 */
	private void appendOperandValue(ConditionCriteria cc, StringBuilder sb, Token val, ParameterStyle style, String dataType) throws ConnectorException2
	{
		if (cc.rightExpression != null)
		{
			sb.append(cc.rightExpression.evaluate(style));
		}
		else if (val.isVariable())  // Value is variable 
		{
			sb.append(val.resolve(style));
		}
		else
		{
			// Save the original data value since we will be changing it based on logic
			String oldVal = val.text;
			
			// Check for data type of value so to apply quotes
			// and other date formatting rules to it
			if (dataType.equalsIgnoreCase("bool") ||
					dataType.equalsIgnoreCase("boolean"))
			{
				// Convert boolean values into 1/0 numeric values
				val.text = (ConnectorUtils.toBoolean(val.text, false ) ? "1" : "0");
				sb.append(val.text);
			}
			else if ((dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("datetime") || dataType.equalsIgnoreCase("time"))
					&& !cc.value.isVariable() &&
					(cc.rightExpression == null))
			{// Date or time value which is not variable
				
				// Convert to yyyy-MM-dd HH:mm:ss format
				val.text = DateValue.parse(val.text).format("yyyy-MM-dd HH:mm:ss");
				
				if (dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("datetime"))
				{
					sb.append("TIMESTAMP(" + SqlFormatter.formatValue(val, style) + ")");
				}
				else  // TIME()
				{
					sb.append("TIME(" + SqlFormatter.formatValue(val, style) + ")");
				}
			}
			else
			{// Other values are formatted as is
				sb.append(SqlFormatter.formatValue(val, style));
			}
			
			// Restore the original value
			val.text = oldVal;
		}
	}
}

/*
 * Builds a SimpleDB select expression for the one extra property QUERY_NAME and leaves every other
 * property name to the parent resolver. getValue calls resolveValue first, and an empty result
 * from it sends the name on to the parent. resolveValue reads the request's select agent and
 * emits, in order, the column list, FROM, WHERE, sort and LIMIT. Along the way the provided
 * metadata rows map column names to the attribute names they are stored under. buildWhereClause
 * walks the criteria tree recursively, and the column, condition and sort paths all use quote,
 * escapeName and internalName.
 */
package MisaZo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleDbQueryBuilder extends QueryValueResolver {
    
    /**
     * Property name under which the built query is exposed; resolveValue compares it without
     * regard to case.
     */
    private static String QUERY_NAME = ("AmazonQuery");

    @Override
    public List<String> getPropertyNames() {
        // Adds the query property to the names the parent reports, so callers can discover it.
        List<String> def = super.getPropertyNames();
        def.add(QUERY_NAME);
        return def;
    }

    @Override
    public String getValue(final String name, final QueryRequest queryContext) throws ConnectorException2 {
        // A null or empty result means the name is not the query property, or no query was built,
        // so the parent resolver answers instead.
        String value = resolveValue(name, queryContext);
        if (value == null || value.length() <= 0) {
            value = super.getValue(name, queryContext);
        }        
        return value;
    }

    // Builds the SELECT statement for QUERY_NAME; returns "" for other names and raises an error building it
    @SuppressWarnings("unchecked")
    private String resolveValue(final String name, final QueryRequest queryContext) throws ConnectorException2 {
        try {
            final List<DataRow> propertiesList = queryContext.providedMetadata; 
            // The name is checked before the agent, so other names never need a select statement.
            if (!name.equalsIgnoreCase(QUERY_NAME)) {
                return "";
            }            
            // Without an agent and its select statement there is nothing to build, so this fails
            // rather than returning a partial query.
            if (queryContext.agent == null || queryContext.agent.getSelect() == null) {
                throw ExceptionFactory.create("QueryItemException", "SELECT statement was not specified.", new Object[0]);
            }
            StringBuilder sbQuery = new StringBuilder();
            StringBuilder sbSort = new StringBuilder();
            StringBuilder cs = new StringBuilder();
            StringBuilder sbWhere = new StringBuilder();
            sbQuery.append("SELECT ");
            if (queryContext.agent.getSelect().columns != null) {
                ArrayList<String> paList = new ArrayList<String>();
                // constants and formulas are computed in memory: select the columns they read
                for (String c : super.getValue("SelectColumns", queryContext).split(",")) {
                    // Duplicates are dropped, and "*" swallows the rest of the list: "a,b,*,c"
                    // yields ["*"], because "*" clears a and b and c is then skipped.
                    if (paList.contains(c) || paList.contains("*"))
                        continue;
                    if (c.equals("*"))
                        paList.clear();
                    paList.add(c);
                }
                for (String s : paList) {
                    String s1 = s;
                    // use the internal name of the matching property, if it has one
                    for (DataRow propertyData : propertiesList) {
                        // Only the first metadata row whose ColumnName matches decides the name. A
                        // row with no InternalName keeps the column's own name.
                        if (propertyData.getString("ColumnName") == null || !ByteUtils.matches(propertyData.getString("ColumnName"), s))
                            continue;
                        String s2 = propertyData.getString("InternalName");
                        if (s2 != null) {
                            s1 = s2;
                        }
                        break;
                    }
                    if (s1.isEmpty()) // the item name comes with every item
                        continue;
                    if (cs.length() != 0) {
                        cs.append(",");
                    }
                    if (!s1.equals("*")){
                        cs.append("`" + escapeName(s1) + "`");
                    }else {
                        cs.append("*");    
                    }
                }
                // Every column can be skipped as the item name. The select list then falls back to
                // itemName(), so the statement always names something.
                if (cs.length() == 0)
                    cs.append("itemName()");
            }
            sbQuery.append(cs);
            // The table name is backtick-quoted with its backticks doubled.
            sbQuery.append(" FROM `" + escapeName(queryContext.agent.getSelect().tableName) + "` ");
            if (queryContext.agent.getSelect().criteria != null) {
                buildWhereClause(queryContext.agent.getSelect().criteria, sbWhere, queryContext.parameters, propertiesList, queryContext.agent.getSelect().columns);
            }
            // buildWhereClause always wraps its output in parentheses. For example, "((A) AND
            // (B))" becomes "(A) AND (B)" after the WHERE keyword, and a single leaf "(x)" becomes
            // "x".
            String s = sbWhere.toString();
            // drop the outer parentheses of the condition
            if (s.length() > 2) {
                sbQuery.append(" WHERE ");
                sbQuery.append(s.substring(1, s.length() - 1));
            }
            if (queryContext.agent.clauses != null && queryContext.agent.clauses.orderBy != null) {
                List<OrderByItem> list = queryContext.agent.clauses.orderBy;
                int i = 0;
                if (list.size() > 0) {
                    sbSort.append(" order by ");
                }
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    OrderByItem sh = (OrderByItem)iterator.next();
                    if (i++ != 0) {
                        sbSort.append(", ");
                    }
                    String sortName = quote(internalName(sh.column, propertiesList));
                    // SimpleDB sorts only on a name that a predicate of the WHERE constrains
                    if (!s.contains(sortName + " "))
                        sbQuery.append(s.length() > 2 ? " intersection " : " WHERE ").append(sortName).append(" is not null");
                    // Any direction other than Asc sorts descending.
                    sbSort.append(ConnectorUtils.formatMessage("{0} {1}", new String[] {
                        sortName, sh.direction != SortDirection.Asc ? "desc" : "asc"
                    }));
                }
            }
            sbQuery.append(sbSort);
            // A limit of zero or less adds no LIMIT clause.
            if (queryContext.agent.getSelect().limit > 0) {
                sbQuery.append(ConnectorUtils.formatMessage(" LIMIT {0}", new String[] {
                    "" + queryContext.agent.getSelect().limit
                }));
            }

            return sbQuery.toString();
        }
        catch (Exception e) {
            // Connector errors pass through unchanged. Any other exception becomes a
            // QueryException that carries the exception's text.
            throw e instanceof ConnectorException2 ? (ConnectorException2)e : new ConnectorException2("QueryException", String.valueOf(e));
        }
    }

    // Doubles backticks so the name can be placed inside a backtick-quoted identifier
    private static String escapeName(final String name) {
        // A null name stays null. Otherwise each backtick is doubled, so a`b becomes a``b.
        return name == null ? null : name.replace("`", "``");
    }

    // A name as SimpleDB reads it: the attribute in backticks, or itemName() for the item name (internal name "")
    private static String quote(final String name) {
        // The empty internal name stands for the item name. For example, "" gives itemName() and
        // "a`b" gives `a``b`.
        return name.isEmpty() ? "itemName()" : "`" + escapeName(name) + "`";
    }

    // The attribute a column is stored under (its InternalName), else the column's own name
    private static String internalName(final String column, final List<DataRow> propertiesList) {
        // Returns the first row that both matches the column and has an InternalName, so a
        // matching row without one is passed over here.
        for (DataRow propertyData : propertiesList) {
            if (ByteUtils.matches(propertyData.getString("ColumnName"), column) && propertyData.getString("InternalName") != null)
                return propertyData.getString("InternalName");
        }
        return column;
    }

    // Appends the condition tree as a parenthesized expression, substituting query parameters
    private static void buildWhereClause(final CriteriaNode node, final StringBuilder builder, final List<QueryParameter> queryParm, List<DataRow> propertiesList, ArrayList<QueryColumn> columns) throws ConnectorException2 {
        if (!(node instanceof LogicalCriteria)) {
            ConditionCriteria condition = (ConditionCriteria)node;
            String propName = condition.operand.text;
             // A condition may name a select alias. The alias is replaced by the underlying column
             // name before the metadata lookup.
             for (QueryColumn c : columns) {
                if (c.alias.equals(propName))
                    propName = c.name;
                }
           String s = propName;
            // The first matching row ends the search. If it has no InternalName, the column name
            // stays as it is.
            for (DataRow propertyData : propertiesList) {
                if (propertyData.getString("ColumnName") != null && ByteUtils.matches(propertyData.getString("ColumnName"), propName)) {
                    String s1 = propertyData.getString("InternalName");
                    if (s1 != null)
                        s = s1;
                    break;
                }
            }
            builder.append("(").append(quote(s)).append(" ");
            // "<>" is written as "!=". Other operators are upper-cased, so "like" becomes "LIKE".
            if (condition.operator.equals("<>")) {
                builder.append("!=").append(" ");
            }
            else {
                builder.append(condition.operator.toUpperCase()).append(" ");
            }
            Token token = condition.value;
            // A variable is replaced only when a parameter with its text exists and holds a
            // non-null value. That value's toString() is then used as a string token.
            if (condition.value.isVariable() && queryParm != null) {
                QueryParameter parm = QueryParameters.find(queryParm, condition.value.text);
                if (parm != null && parm.value != null) {
                    token = new Token(parm.value.toString(), TokenKind.Str);
                }
            }
            // A variable with no matching parameter is written out as its raw text.
            if (token.isVariable()) {
                builder.append(token.text);
            }
            else {
                // SimpleDB compares text only: every value but NULL is a quoted string
                builder.append(SqlFormatter.formatLiteral(token.kind == TokenKind.Null ? token : new Token(token.text, TokenKind.Str)));
            }
            builder.append(")");
        }
        else {
            // Each logical node becomes "(left AND right)" or "(left OR right)", which keeps
            // nested precedence explicit.
            LogicalCriteria logical = (LogicalCriteria)node;
            builder.append("(");
            buildWhereClause(logical.left, builder, queryParm, propertiesList, columns);
            builder.append(" ");
            switch (logical.operator) {
                case And:
                    builder.append("AND ");
                    break;
                case Or:
                    builder.append("OR ");
                    break;
            }
            buildWhereClause(logical.right, builder, queryParm, propertiesList, columns);
            builder.append(")");
        }
    }
}

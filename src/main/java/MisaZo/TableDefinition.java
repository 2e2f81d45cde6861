package MisaZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The table a SELECT reads: its name, the aliases that name it (alias to table), the tables joined
 * to it and the statement's columns.
 */
public class TableDefinition {
	public String name;
	public Hashtable<String, String> aliases = new Hashtable<String, String>();
	public List<JoinInfo> joins = new ArrayList<JoinInfo>();
	public List<QueryColumn> columns = new ArrayList<QueryColumn>();
}

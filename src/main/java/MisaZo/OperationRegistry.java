package MisaZo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * The operations that can be called by name (any case): a procedure call on a connection, and the
 * script engine's calls. An operation joins with one line, register("name", TheOperation::new), under
 * the name its descriptor or code gives, else its class's simple name. The table operations the SQL
 * engine runs with an internal _query input (PagedQueryAction, UpdateRowCommand, SimpleDbDeleteRow,
 * RowQueryFunction) are not here.
 */
public final class OperationRegistry {
	private static final Map<String, Supplier<? extends Connector>> operations = new TreeMap<String, Supplier<? extends Connector>>(String.CASE_INSENSITIVE_ORDER);

	static {
		register("CreateDomainCommand", CreateDomainCommand::new);
		register("amazonDbListDomains", DomainListFunction::new);
		register("amazonDbQuery", SimpleDbSelect::new);
		register("PutAttributesFunction", PutAttributesFunction::new);
		register("SimpleDbGetItemTag", SimpleDbGetItemTag::new);
		register("SimpleDbCommand", SimpleDbCommand::new);
		register("S3CreateBucketConnector", S3CreateBucketConnector::new);
		register("S3UploadOperation", S3UploadOperation::new);
		register("S3ListConnector", S3ListConnector::new);
		register("S3GetObject", S3GetObject::new);
		register("DeleteObjectOperation", DeleteObjectOperation::new);
		register("SearchBooks", SearchBooks::new);
		register("OfficeProductSearch", OfficeProductSearch::new);
		register("AmazonElectronicsSearch", AmazonElectronicsSearch::new);
		register("amazonCartCreate", AmazonCartCreate::new);
		register("AmazonCartGet", AmazonCartGet::new);
		register("amazonCartAdd", CartAddOperation::new);
		register("CartModifyCommand", CartModifyCommand::new);
	}

	private OperationRegistry() {
	}

	/** Makes the operations that operation creates callable under name. */
	public static synchronized void register(String name, Supplier<? extends Connector> operation) {
		operations.put(name, operation);
	}

	/** The names of the operations, as registered. */
	public static synchronized List<String> names() {
		List<String> names = new ArrayList<String>();
		for (String name : operations.keySet()) {
			names.add(name);
		}
		return names;
	}

	/** A new operation of the name, else the script so named in folder (the caller's Location: ScriptDefinition.find), else null. */
	public static synchronized Connector find(String name, File folder) {
		Supplier<? extends Connector> operation = operations.get(name);
		return operation == null ? ScriptDefinition.find(name, folder) : operation.get();
	}

	private static Connector get(String name, File folder) throws ConnectorException2 {
		Connector op = find(name, folder);
		if (op == null) {
			throw new ConnectorException2("OperationNotFound", "No operation is named " + name + ".");
		}
		return op;
	}

	/** The descriptor of the operation named name (a script: of folder). */
	public static OperationInfo info(String name, File folder) throws ConnectorException2 {
		return new OperationInfo(name).read(get(name, folder).describe());
	}

	/**
	 * Runs the operation named name (a script: of folder) with the inputs of store and gives the rows it
	 * pushed. An input its descriptor marks required must be given and not empty ("attrs:*": one input so named).
	 */
	public static List<DataRow> call(String name, ConfigStore store, File folder) throws ConnectorException2 {
		Connector op = get(name, folder);
		for (DataRow input : new OperationInfo(name).read(op.describe()).inputs) {
			String required = input.get("name");
			boolean given = false;
			for (String n : store.getInputs().matching(required.endsWith("*") ? required : required.replace("#", ""))) {
				given |= !ConnectorUtils.isEmpty(store.get(n));
			}
			if (ConnectorUtils.toBoolean(input.get("required"), false) && !given) {
				throw new ConnectorException2("MissingInput", "The input " + required + " of " + name + " is required.");
			}
		}
		op.execute(store);
		return store.getRows();
	}
}

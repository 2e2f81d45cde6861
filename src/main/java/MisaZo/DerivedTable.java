package MisaZo;

/** A table given by a query in the FROM clause. */
public class DerivedTable extends TableDefinition {
}

package MisaZo;

/** A table that is a view over other tables. */
public class ViewDefinition extends TableDefinition {
}

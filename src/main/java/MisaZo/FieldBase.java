package MisaZo;

/** A field of a record, by name and size, that writes itself to a RecordWriter (SizedField). */
abstract class FieldBase {
	protected String name = "";
	protected int size;

	public abstract void write(RecordWriter rw) throws DataException;
}

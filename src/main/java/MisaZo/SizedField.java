/*
 * Field with a default size of 12 that writes its name and size through the record writer.
 */
package MisaZo;

class SizedField extends FieldBase
{
    public SizedField()
    {
        size = 12;
    }

    @Override
    public void write(RecordWriter rw) throws DataException
    {
        rw.writeField(name, size);
    }
}

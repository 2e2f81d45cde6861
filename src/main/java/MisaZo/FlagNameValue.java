/*
 * Holds a record made of a flags integer, a name and a value, which writeBody encodes and readBody
 * decodes in the same order; each getter calls ensureLoaded before returning a field.
 */
package MisaZo;

class FlagNameValue extends BinaryRecord
	{
	private int flags;
	private ByteBuilder name;
	private ByteBuilder value;
	
	public FlagNameValue()
		{
		name = new ByteBuilder();
		value = new ByteBuilder();
		init(20, false);
		flags = 0;
		}

	public int getFlags()
		{
		ensureLoaded();
		return flags;
		}
	
	public String getName()
		{
		ensureLoaded();
		return name.asString();
		}
	
	public String getValue()
		{
		ensureLoaded();
		return value.asString();
		}
		
	@Override
	protected void writeBody(ByteBuilder out) throws RecordException
		{
		ByteBuilder temp = new ByteBuilder();
		writeInt(out, flags, 4);
		// The name is encoded into a scratch buffer first, because its encoded byte length must be
		// written as a 2-byte prefix before the bytes themselves.
		writeString(temp, name.asString());
		writeInt(out, temp.length(), 2);
		out.append(temp.bytes(), temp.length());
		// Clearing the buffer keeps the value's length prefix from also counting the name's bytes.
		temp.clear();
		writeString(temp, value.asString());
		writeInt(out, temp.length(), 2);
		out.append(temp.bytes(), temp.length());			
		}
	
	@Override
	protected void readBody() throws RecordException
		{
		// This must mirror writeBody: 4-byte flags, then a 2-byte length before each string.
		flags = readInt(4);
		name.clear();
		readString(name, readInt(2));
		value.clear();
		readString(value, readInt(2));		
		}
		

	@Override
	public String toString()
		{
		super.toString();
		dump.append("\r\n\t\t\tFlags: ");
		dump.append(getFlags());
		dump.append("\r\n\t\t\tName: ");
		dump.append(getName());
		dump.append("\r\n\t\t\tValue: ");
		dump.append(getValue());
		return dump.asString();
		}
	}

/*
 * Keeps text values, each in a MutableText holder of its own: one group for name, description,
 * type, format, separator, prefix, count and flags, and one for stored-object fields such as key,
 * ETag, owner, size and upload id. Setters and getters pass text straight to and from the holders,
 * and count can also be read as a long. clone gives a copy with a new holder for every field, so
 * editing either object after cloning leaves the other unchanged.
 */
package MisaZo;

/**
 * Holds a set of text values that can be cloned.
 */
public class ParamSet implements Cloneable
{
	private MutableText name = new MutableText();
	private MutableText description = new MutableText();
	private MutableText type = new MutableText();
	private MutableText format = new MutableText();
	private MutableText separator = new MutableText();
	private MutableText prefix = new MutableText();
	private MutableText count = new MutableText();
	private MutableText flags = new MutableText();

	public String getName()
	{
		return this.name.getText();
	}

	public String getDescription()
	{
		return this.description.getText();
	}

	/**
	 * Reads the count holder as a long; getCountText returns the same value as text.
	 */
	public long getCount()
	{
		return this.count.getLong();
	}

	public String getType()
	{
		return type.getText();
	}

	public String getFormat()
	{
		return this.format.getText();
	}

	public String getSeparator()
	{
		return this.separator.getText();
	}

	public String getPrefix()
	{
		return this.prefix.getText();
	}

	public String getCountText()
	{
		return this.count.getText();
	}

	public String getFlagsValue()
	{
		return this.flags.getText();
	}

	public void setName(String name)
	{
		this.name.setText(name);
	}

	public void setDescription(String description)
	{
		this.description.setText(description);
	}

	/**
	 * Sets the count text and returns the int result of MutableText.setText; getCount and
	 * getCountText read it back.
	 */
	public int countOf(String count)
	{
		return this.count.setText(count);
	}

	public void setType(String type)
	{
		this.type.setText(type);
	}

	public void setFormat(String format)
	{
		this.format.setText(format);
	}

	public void setSeparator(String separator)
	{
		this.separator.setText(separator);
	}

	public void setPrefix(String prefix)
	{
		this.prefix.setText(prefix);
	}

	public void setFlags(String flags)
	{
		this.flags.setText(flags);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies only field references, so each holder is replaced below. A holder
		// field added to this class must be added here too, or the copy and the original would
		// share it and see each other's changes.
		ParamSet copy = (ParamSet)super.clone();
		copy.name = copyOf(this.name);
		copy.description = copyOf(this.description);
		copy.type = copyOf(this.type);
		copy.format = copyOf(this.format);
		copy.separator = copyOf(this.separator);
		copy.prefix = copyOf(this.prefix);
		copy.count = copyOf(this.count);
		copy.flags = copyOf(this.flags);
		// The stored-object fields are declared further down but are copied here like the rest.
		copy.key = copyOf(this.key);
		copy.eTag = copyOf(this.eTag);
		copy.lastModified = copyOf(this.lastModified);
		copy.ownerId = copyOf(this.ownerId);
		copy.ownerDisplayName = copyOf(this.ownerDisplayName);
		copy.size = copyOf(this.size);
		copy.storageClass = copyOf(this.storageClass);
		copy.uploadId = copyOf(this.uploadId);
		return copy;
	}

	// a text holder of its own with the same text, so that a clone's setters leave the original alone
	private static MutableText copyOf(MutableText text)
	{
		MutableText copy = new MutableText();
		copy.copyFrom(text);
		return copy;
	}

	/*
	 * an object S3Client lists: its key, ETag, time, owner, size, storage class and upload
	 */
	private MutableText key = new MutableText();
	private MutableText eTag = new MutableText();
	private MutableText lastModified = new MutableText();
	private MutableText ownerId = new MutableText();
	private MutableText ownerDisplayName = new MutableText();
	private MutableText size = new MutableText();
	private MutableText storageClass = new MutableText();
	private MutableText uploadId = new MutableText();

	public void setKey(String key)
	{
		this.key.setText(key);
	}

	public void setETag(String eTag)
	{
		this.eTag.setText(eTag);
	}

	public void setLastModified(String lastModified)
	{
		this.lastModified.setText(lastModified);
	}

	public void setOwnerId(String ownerId)
	{
		this.ownerId.setText(ownerId);
	}

	public void setOwnerDisplayName(String ownerDisplayName)
	{
		this.ownerDisplayName.setText(ownerDisplayName);
	}

	/**
	 * size is the only stored-object field with a getter; the other stored-object fields have only
	 * setters here.
	 */
	public String getSize()
	{
		return this.size.getText();
	}

	public void setSize(String size)
	{
		this.size.setText(size);
	}

	public void setStorageClass(String storageClass)
	{
		this.storageClass.setText(storageClass);
	}

	public void setUploadId(String uploadId)
	{
		this.uploadId.setText(uploadId);
	}
}

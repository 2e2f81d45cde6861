/*
 * Holds an object's size, last-modified, create and expire times and entity tag, with a getter and
 * setter for each. The etag sits in a per-instance MutableString holder, so setEtag changes that
 * holder's value instead of replacing the field.
 */
package MisaZo;

public class MetadataRecord implements Cloneable {
	private long size;
	private long lastModified;
	private long createTime;
	private long expireTime;
	private MutableString etag = new MutableString();

	public MetadataRecord(long size, long lastModified, long createTime,
			long expireTime, String etag) {
		this.size = size;
		this.lastModified = lastModified;
		this.createTime = createTime;
		this.expireTime = expireTime;
		this.etag.setValue(etag);

	}

	/**
	 * Zeroes every number and sets the etag to an empty string, so getEtag returns "" on a fresh
	 * record.
	 */
	public MetadataRecord() {
		size = 0;
		lastModified = 0;
		createTime = 0;
		expireTime = 0;
		etag.setValue("");
	}

	public long getSize() {
		return size;
	}

	public long getLastModified() {
		return lastModified;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public String getEtag() {
		return etag.getValue();
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setEtag(String etag) {
		this.etag.setValue(etag);
	}

	/**
	 * Builds the copy through the full constructor instead of super.clone(), so the copy gets its
	 * own MutableString holder, and setEtag on one record leaves the other unchanged.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new MetadataRecord(size, lastModified, createTime, expireTime,
				etag.getValue());

	}

}

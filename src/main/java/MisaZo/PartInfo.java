package MisaZo;

/**
 * A part of a multipart upload, as ListParts gives it; its number and ETag
 * make the completion request.
 */
public class PartInfo {
	private int partNumber;
	private String key = "";
	private String lastModified = "";
	private int size;
	private String eTag = "";
	private String ownerId = "";
	private String ownerDisplayName = "";

	public int getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getETag() {
		return eTag;
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerDisplayName(String ownerDisplayName) {
		this.ownerDisplayName = ownerDisplayName;
	}
}

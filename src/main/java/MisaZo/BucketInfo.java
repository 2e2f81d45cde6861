package MisaZo;

/**
 * A bucket S3Client lists: its name, creation date and owner.
 */
public class BucketInfo {
	private String name = "";
	private String creationDate = "";
	private String ownerId = "";
	private String ownerDisplayName = "";

	public void setName(String name) {
		this.name = name;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerDisplayName(String ownerDisplayName) {
		this.ownerDisplayName = ownerDisplayName;
	}
}

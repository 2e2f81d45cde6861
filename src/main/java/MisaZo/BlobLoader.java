package MisaZo;

// A certificate store that loads its contents from a file or a blob.
interface BlobLoader
{
	void loadData(int storeFormat, byte[] storeData, String password);
}

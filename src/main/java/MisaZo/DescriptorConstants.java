package MisaZo;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descriptor fragments the operations share, the outputs of the Amazon
 * product searches with the reply paths they are read from, and the
 * recording of the HTTP exchanges.
 */
public class DescriptorConstants {

	public static final String COMMON_INPUTS =
		"<input name='recordtofile' desc='A file to which each HTTP request and reply is appended.' />";

	// the inputs of the Amazon product search and cart operations (the fragments named apart from these hold none)
	public static final String LOCALE_INPUTS =
		"<input name='locale' desc='The Amazon site: us, uk, de, jp, fr or ca.' default='us' />";
	public static final String ASSOCIATE_INPUTS =
		"<input name='associatesid' desc='The Amazon Associates tag the requests carry.' />";
	public static final String PAGING_INPUTS =
		"<input name='page' desc='The page of results to return, 10 items to a page.' default='1' />";
	public static final String RESPONSE_INPUTS = COMMON_INPUTS, REQUEST_INPUTS = COMMON_INPUTS, INFO_ATTRIBUTES = COMMON_INPUTS,
		PRE_AUTH_INPUTS = COMMON_INPUTS;
	public static final String REGION_INPUTS = LOCALE_INPUTS, CONNECTION_INPUTS = LOCALE_INPUTS, HEADER_INPUTS = LOCALE_INPUTS,
		POST_AUTH_INPUTS = LOCALE_INPUTS;
	public static final String ACCOUNT_INPUTS = ASSOCIATE_INPUTS, EXTRA_INPUTS = ASSOCIATE_INPUTS;
	public static final String HEADER = LOCALE_INPUTS + ASSOCIATE_INPUTS, OPERATION_INPUTS = HEADER;
	public static final String SERVICE_INPUTS = "", FILTER_INPUTS = "";

	/** The outputs of every product search. */
	public static final String COMMON_OUTPUTS =
		"<output name='asin' desc='The Amazon identifier of the item.'/>" +
		"<output name='title' desc='The title of the item.'/>" +
		"<output name='url' desc='The page of the item on Amazon.'/>" +
		"<output name='brand' desc='The brand of the item.'/>" +
		"<output name='productgroup' desc='The product group of the item.'/>" +
		"<output name='listprice' desc='The list price, formatted.'/>" +
		"<output name='lowestnewprice' desc='The lowest price of a new item, formatted.'/>" +
		"<output name='salesrank' desc='The sales rank of the item.'/>";

	/** The paths in an ItemSearch reply's Item (steps joined by '_') and the outputs read from them. */
	public static final String[][] ITEM_OUTPUTS = {
		{ "ASIN", "asin" }, { "DetailPageURL", "url" }, { "SalesRank", "salesrank" },
		{ "ItemAttributes_Title", "title" }, { "ItemAttributes_Brand", "brand" }, { "ItemAttributes_ProductGroup", "productgroup" },
		{ "ItemAttributes_ListPrice_FormattedPrice", "listprice" }, { "OfferSummary_LowestNewPrice_FormattedPrice", "lowestnewprice" },
		{ "ItemAttributes_Author", "author" }, { "ItemAttributes_DeweyDecimalNumber", "deweydecimal" },
		{ "ItemAttributes_Edition", "edition" }, { "ItemAttributes_ISBN", "isbn" }, { "ItemAttributes_Publisher", "publisher" },
		{ "ItemAttributes_PublicationDate", "pubdate" }, { "ItemAttributes_ReadingLevel", "readinglevel" },
		{ "ItemAttributes_Color", "color" }, { "ItemAttributes_LegalDisclaimer", "disclaimer" },
		{ "ItemAttributes_IsMemorabilia", "ismemorabilia" }, { "ItemAttributes_Label", "label" },
		{ "ItemAttributes_Manufacturer", "manufacturer" }, { "ItemAttributes_Model", "model" },
		{ "ItemAttributes_NumberOfItems", "numitems" }, { "ItemAttributes_ReleaseDate", "releasedate" },
		{ "ItemAttributes_Studio", "studio" }, { "ItemAttributes_SystemBusSpeed", "busspeed" },
		{ "ItemAttributes_SystemMemorySize", "memorysize" }, { "ItemAttributes_SystemMemorySizeMax", "memorysizemax" },
		{ "ItemAttributes_SystemMemoryType", "memorytype" } };

	/** The search indexes by their names in upper case. */
	public static final Hashtable SEARCH_INDEXES = new Hashtable();
	static {
		String[] names = { "All", "Apparel", "Books", "DVD", "Electronics", "Kitchen", "Music", "OfficeProducts",
			"Software", "SportingGoods", "Tools", "Toys", "VideoGames" };
		for (String name : names)
			SEARCH_INDEXES.put(name.toUpperCase(), name);
	}

	/** COMMON_INPUTS under the names the S3 operations use. */
	public static final String INFO_HEADER = COMMON_INPUTS, DESCRIPTOR_HEADER = COMMON_INPUTS, commonInfo = COMMON_INPUTS;

	private static final Logger LOG = Logger.getLogger("MisaZo");

	/**
	 * Logs (level FINE) the last request and reply of the client, which the
	 * operation ran with TransferredRequest on.
	 */
	public static void updateResults(ConfigStore config, SimpleDbRequest client) {
		if (LOG.isLoggable(Level.FINE) && client.isTransferredRequest())
			LOG.fine(client.config("FullRequest") + "\r\n" + client.config("FullResponse"));
	}
}

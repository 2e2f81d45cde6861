package MisaZo;

/**
 * AWS client for Amazon SimpleDB.
 *
 * <p>The progress listener object is used to communicate with the
 * caller.  The methods that produce callback notifications are:
 * select, listDomains and getAttributes.</p>
 */
public class SimpleDbClient extends SimpleDbRequest
{
    // Vectors of values used to iterate over lists.
    private java.util.Vector items = new java.util.Vector();
    private java.util.Vector attributes = new java.util.Vector();
    private String[] values = new String[0];

    // Private string properties (see public accessors for details).
    private MutableText region = new MutableText();
    private MutableText secretKey = new MutableText();
    private MutableText accessKey = new MutableText();
    private MutableText domainName = new MutableText();
    private MutableText nextToken = new MutableText();

    // Private "int" properties (see public accessors for details).
    private int maxDomains;

    // Private "boolean" properties (see public accessors for details).
    private boolean secure;
    private boolean dirty;

    /**
     * The progress listener interface.  It receives domain, item,
     * attribute, request and alert notifications.
     */
    private ProgressListener listener = null;

    /**
     * Construct an Amazon AWS client object.
     *
     * @param first The first parameter to the constructor.  If this
     *              parameter implements a progress listener interface,
     *              then it is saved to receive client events.  It is
     *              also passed on to the base class.
     * @param second The second parameter to the constructor.  This
     *               parameter is passed on to the base class.
     */
    public SimpleDbClient(Object first, Object second)
    {
        // Construct the base class.
        super(first, second);

        // Check if the first parameter is a basic progress listener
        // interface.
        if (first instanceof ProgressListener)
            this.listener = (ProgressListener)first;

        // Turn on the base class flag.
        autoMode = true;

        // Initialize.
        dirty = false;
        try { reset(); } catch (CryptoException2 ex) { }
    }

    /**
     * Construct an Amazon AWS client object with no listener.
     */
    public SimpleDbClient()
    {
        this(null, null);
    }

    /**
     * Construct an Amazon AWS client object.
     *
     * @param first If this implements a progress listener interface,
     *              it receives client events.
     */
    public SimpleDbClient(Object first)
    {
        this(first, null);
    }

    /**
     * Set the Amazon AWS user access key.  Any problem with the value
     * is ignored.
     *
     * @param accessKey The Amazon AWS user access key to use.
     */
    public void setAccessKey(String accessKey)
    {
        try { this.accessKey.set(accessKey); setAccessKeyId(accessKey); } catch (Exception e) { }
    }

    /**
     * Set the next token used to continue a listing.
     *
     * @param nextToken The next token to use.
     * @return The result of setting the value.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int setNextToken(String nextToken) throws CryptoException2
    {
        return this.nextToken.set(nextToken);
    }

    /**
     * Set the domain name.
     *
     * @param domainName The domain name to use.
     * @return The result of setting the value.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int setDomainName(String domainName) throws CryptoException2
    {
        return this.domainName.set(domainName);
    }

    /**
     * Set secure transport flag.
     *
     * @param secure Set to "true" to select HTTPS, and "false" to select
     * HTTP.
     */
    public int setSecure(boolean secure) throws CryptoException2
    {
        // Set the secure flag and update the Endpoint URL.
        this.secure = secure;
        updateUrl();
        return 0;
    }

    /**
     * Get the user access key.
     *
     * @return The user access key.
     */
    public String getAccessKey()
    {
        return this.accessKey.get();
    }

    /**
     * Get the domain name.
     *
     * @return The domain name.
     */
    public String getDomainName()
    {
        return this.domainName.get();
    }

    /**
     * Get the secure flag.
     *
     * @return <p>The secure flag.  Set to true if a secure (HTTPS)
     * connection will be used, else set to false indicating a
     * non-secure connection will be used.</p>
     */
    public boolean isSecure()
    {
        return this.secure;
    }

    /**
     * Get a next token.
     *
     * @return The next token.
     */
    public String getNextToken()
    {
        return this.nextToken.get();
    }

    /**
     * Get attributes.
     *
     * @return The attributes.
     */
    public java.util.Vector getAttributes()
    {
        return this.attributes;
    }

    /**
     * Get items.
     *
     * @return The items.
     */
    public java.util.Vector getItems()
    {
        return this.items;
    }

    /**
     * Get values.
     *
     * @return The values.
     */
    public String[] getValues()
    {
        return this.values;
    }

    // Get the number of allocated values.
    int valueCount()
    {
        return this.values.length;
    }

    // Check a value index.
    int checkIndex(int index)
    {
        return index >= 0 && index < valueCount() ? 0 : -1;
    }

    // Allocate or re-allocate values, keeping those that fit.
    int allocValues(int count)
    {
        this.values = java.util.Arrays.copyOf(this.values, count);
        return 0;
    }

    // Check that the index is valid and set a value.
    int setValue(int index, String value)
    {
        if (checkIndex(index) != 0)
            return -1;
        this.values[index] = value;
        return 0;
    }

    /**
     * Set request region to use.  If no region is set, the default
     * SimpleDB endpoint is used.
     *
     * @param region The SimpleDB region.
     */
    public void setRegion3(String region)
    {
        // Set the region.
        this.region.set(region);

        // Update the Endpoint URL.
        updateUrl();
    }

    /**
     * Reset all writable properties to their initial values.
     *
     * @return Zero on success.
     *
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public void reset() throws CryptoException2
    {
        // Clear or initialize properties.
        this.region.clear();
        setSecure(true);
        setApiVersion("2009-04-15");
        setErrorCodeTag("/Response/Errors/Error/Code");
        setErrorMessageTag("/Response/Errors/Error/Message");

        // Reset the signature version specific parameters.
        resetDefaults();

        // Clear the request parameters and add the signature parameters.
        addSignatureParams();

        // Clear any previous lists.
        this.attributes.clear();
        allocValues(0);
        this.items.clear();

        // Clear the "dirty" flag to indicate we are holding no work.
        this.dirty = false;

        // Set initial values for other properties.
        this.maxDomains = 100;
    }

    /**
     * List domains.  This call may result in zero or more calls to
     * the progress listener domain method.
     *
     * @return Zero on success.
     *
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int listDomains() throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();

        // Submit the ListDomains API call.
        signer.addParam("Action", "ListDomains");
        if (this.nextToken.length() > 0)
            signer.addParam("NextToken", this.nextToken.get());
        MutableText maxDomains = new MutableText();
        maxDomains.appendInt(this.maxDomains);
        signer.addParam("MaxNumberOfDomains", maxDomains.get());
        executeGet();
        this.nextToken.clear();

        // Access the response objects.
        xmlResponse.moveTo("/ListDomainsResponse/ListDomainsResult");

        // Iterate over domains.
        MutableText index = new MutableText();
        allocValues(0);
        int domainCount = xmlResponse.childCount();
        for (int i = 1; i <= domainCount; i++)
        {
            // Access the member.
            index.set("[");
            index.appendInt(i);
            index.append("]");
            xmlResponse.moveTo(index.get());

            // Parse the member.
            if (compareText("NextToken", xmlResponse.nodeName()) == 0)
            {
                // Note the next token.
                this.nextToken.set(xmlResponse.nodeText());
            }
            else if (compareText("DomainName", xmlResponse.nodeName()) == 0)
            {
                // Add the domain name to the domains vector.
                int inx = valueCount();
                allocValues(inx + 1);
                setValue(inx, xmlResponse.nodeText());

                // Notify the listener of the domain.
                notifyDomain(xmlResponse.nodeText());
            }

            // Return to the ListDomainsResult base.
            xmlResponse.moveTo("../");
        }

        // Read the response metadata.
        readResponseMetadata("ListDomainsResponse");

        return ec;
    }

    /**
     * Delete a domain.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int deleteDomain() throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();

        // Check parameters.
        if (this.domainName.isEqual(""))
            throw new CryptoException2(601, "You must set the DomainName property before " +
                                   "attempting to delete a Domain.");

        // Submit the DeleteDomain API call.
        signer.addParam("Action", "DeleteDomain");
        signer.addParam("DomainName", this.domainName.get());
        executeGet();

        // Check error response parameters.
        readResponseMetadata("DeleteDomainResponse");
        return ec;
    }

    /**
     * Create a domain.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int createDomain() throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();

        // Check parameters.
        if (this.domainName.isEqual(""))
            throw new CryptoException2(601, "You must set the DomainName property before " +
                                   "attempting to create a Domain.");

        // Submit the CreateDomain API call.
        signer.addParam("Action", "CreateDomain");
        signer.addParam("DomainName", this.domainName.get());
        executeGet();

        // Check error response parameters.
        readResponseMetadata("CreateDomainResponse");
        return ec;
    }

    /**
     * Put item attributes.
     *
     * @param itemName The item name.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int putAttributes(String itemName) throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();

        // Check parameters.
        if (this.domainName.isEqual(""))
            throw new CryptoException2(601, "You must set the DomainName property before " +
                                   "attempting to put attributes.");

        // Build the PutAttributes API call.
        signer.addParam("Action", "PutAttributes");
        signer.addParam("ItemName", itemName);
        signer.addParam("DomainName", this.domainName.get());

        // Include all attributes.
        for (int i = 0; i < this.attributes.size(); i++)
        {
            // Encode the attribute name.
            MutableText attribute = new MutableText();
            attribute.set("Attribute.");
            attribute.appendInt(i);
            attribute.append(".Name");

            // Encode the attribute name and value.
            SdbAttribute attr = (SdbAttribute)this.attributes.get(i);
            signer.addParam(attribute.get(), attr.getName());
            attribute.set("Attribute.");
            attribute.appendInt(i);
            attribute.append(".Value");
            signer.addParam(attribute.get(), attr.getValue());

            // If the attribute is enabled, then replace it.
            if (attr.isEnabled())
            {
                attribute.set("Attribute.");
                attribute.appendInt(i);
                attribute.append(".Replace");
                signer.addParam(attribute.get(), "true");
            }
        }

        // Submit the request.
        executeGet();

        // Check error response parameters.
        readResponseMetadata("PutAttributesResponse");
        return ec;
    }

    /**
     * Batch put item attributes.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int batchPutAttributes() throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();

        // Check parameters.
        if (this.domainName.isEqual(""))
            throw new CryptoException2(601, "You must set the DomainName " +
                                   "property before attempting to put " +
                                   "attributes.");

        // Build the BatchPutAttributes API call.
        signer.addParam("Action", "BatchPutAttributes");
        signer.addParam("DomainName", this.domainName.get());

        // Encode each item with its attributes.
        for (int i = 0; i < this.items.size(); i++)
        {
            SdbItem item = (SdbItem)this.items.get(i);

            // Encode the item name.
            MutableText prefix = new MutableText();
            prefix.set("Item.");
            prefix.appendInt(i);
            prefix.append(".ItemName");
            signer.addParam(prefix.get(), item.getName());

            // Include all item attributes.
            for (int j = 0; j < item.getAttributeCount(); j++)
            {
                // Commonly used intermediates.
                MutableText listPrefix = new MutableText();
                MutableText itemPrefix = new MutableText();
                MutableText itemPrefixValue = new MutableText();
                item.selectAttribute(j);
                listPrefix.set("Item.");
                listPrefix.appendInt(i);
                listPrefix.append(".Attribute.");
                listPrefix.appendInt(j);

                // Add the attribute name.
                itemPrefix.set(listPrefix.get());
                itemPrefix.append(".Name");
                signer.addParam(itemPrefix.get(), item.getAttributeName());

                // Encode the attribute value.
                itemPrefixValue.set(listPrefix.get());
                itemPrefixValue.append(".Value");
                signer.addParam(itemPrefixValue.get(), item.getAttributeValue());

                // If the attribute is enabled, then replace it.
                if (item.isReplace())
                {
                    listPrefix.append(".Replace");
                    signer.addParam(listPrefix.get(), "true");
                }
            }
        }

        // Submit the request.
        executeGet();

        // Check error response parameters.
        readResponseMetadata("BatchPutAttributesResponse");
        return ec;
    }

    /**
     * Get item attributes.
     *
     * @param itemName The item name.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int getAttributes(String itemName) throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();

        // Check parameters.
        if (this.domainName.length() <= 0)
            throw new CryptoException2(601, "You must set the DomainName " +
                                   "property before attempting to get attributes.");

        // Submit the GetAttributes API call.
        signer.addParam("Action", "GetAttributes");
        signer.addParam("DomainName", this.domainName.get());
        signer.addParam("ItemName", itemName);
        executeGet();

        // Access the response objects.
        xmlResponse.moveTo("/GetAttributesResponse/GetAttributesResult");

        // Iterate over attributes.
        int attributeCount = xmlResponse.childCount();
        MutableText name = new MutableText();
        MutableText value = new MutableText();
        MutableText prefix = new MutableText();
        SdbAttribute attr;
        this.attributes.clear();
        for (int i = 1; i <= attributeCount; i++)
        {
            // Access the name.
            prefix.set("/GetAttributesResponse/GetAttributesResult/[");
            prefix.appendInt(i);
            prefix.append("]/Name");
            xmlResponse.moveTo(prefix.get());
            name.set(xmlResponse.nodeText());

            // Access the value.
            prefix.set("/GetAttributesResponse/GetAttributesResult/[");
            prefix.appendInt(i);
            prefix.append("]/Value");
            xmlResponse.moveTo(prefix.get());
            value.set(xmlResponse.nodeText());

            // Create the new attribute for the attributes vector.
            attr = new SdbAttribute();
            attr.setName(name.get());
            attr.setValue(value.get());
            this.attributes.add(attr);

            // Return the attribute to the caller.
            notifyAttribute(itemName, name.get(), value.get());
        }

        // Read the response metadata.
        readResponseMetadata("GetAttributesResponse");
        return ec;
    }

    /**
     * Delete attributes.  The attributes in the attributes list are
     * included in the request.
     *
     * @param itemName The item name.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int deleteAttributes(String itemName) throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();

        // Check parameters.
        if (this.domainName.isEqual(""))
            throw new CryptoException2(601, "You must set the DomainName property before " +
                                   "attempting to delete attributes.");

        // Build the DeleteAttributes API call.
        signer.addParam("Action", "DeleteAttributes");
        signer.addParam("DomainName", this.domainName.get());
        signer.addParam("ItemName", itemName);

        // Include all attributes.
        for (int i = 0; i < this.attributes.size(); i++)
        {
            // Encode the attribute name (optional).
            MutableText attribute = new MutableText();
            SdbAttribute attr = (SdbAttribute)this.attributes.get(i);
            if (textLength(attr.getName()) > 0)
            {
                attribute.set("Attribute.");
                attribute.appendInt(i);
                attribute.append(".Name");
                signer.addParam(attribute.get(), attr.getName());
            }

            // Encode the attribute value (optional).
            if (textLength(attr.getValue()) > 0)
            {
                attribute.set("Attribute.");
                attribute.appendInt(i);
                attribute.append(".Value");
                signer.addParam(attribute.get(), attr.getValue());
            }
        }

        // Submit the request.
        executeGet();

        // Check error response parameters.
        readResponseMetadata("DeleteAttributesResponse");
        return ec;
    }

    /**
     * Select data.
     *
     * @param query The query to process.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     *                      encountered.
     */
    public int select(String query) throws CryptoException2
    {
        // Initialize.
        int ec = 0;
        addSignatureParams();
        signer.addParam("Action", "Select");
        signer.addParam("SelectExpression", query);
        this.items.clear();

        // Submit the Select API call.
        if (this.nextToken.length() > 0)
            signer.addParam("NextToken", this.nextToken.get());
        executeGet();
        this.nextToken.clear();

        // Access the response objects.
        MutableText index = new MutableText();
        xmlResponse.moveTo("/SelectResponse/SelectResult");

        // Iterate over items.
        int itemCount = xmlResponse.childCount();
        for (int i = 1; i <= itemCount; i++)
        {
            // Access the next item.
            index.set("[");
            index.appendInt(i);
            index.append("]");
            xmlResponse.moveTo(index.get());

            // Parse the member.
            if (compareText("NextToken", xmlResponse.nodeName()) == 0)
            {
                // Note the next token.
                this.nextToken.set(xmlResponse.nodeText());
            }
            else if (compareText("Item", xmlResponse.nodeName()) == 0)
            {
                // Obtain the item name.
                MutableText itemName = new MutableText ();
                xmlResponse.moveTo("Name");
                itemName.set(xmlResponse.nodeText());

                // Create a new item object.
                SdbItem item = new SdbItem();
                item.setName(itemName.get());

                // Add the item to the list of items.
                this.items.add(item);

                // Notify the caller of the newly discovered item.
                notifyItem(itemName.get());

                // Iterate over attributes for this item.
                int attrIndex = 1;
                while (true)
                {
                    index.set("../Attribute[");
                    index.appendInt(attrIndex++);
                    index.append("]");
                    if (!xmlResponse.hasPath(index.get()))
                        break;

                    // Parse the attribute.
                    MutableText name = new MutableText();
                    MutableText value = new MutableText();

                    // Read the attribute name.
                    index.append("/Name");
                    xmlResponse.moveTo(index.get());
                    name.set(xmlResponse.nodeText());

                    // Read the attribute value.
                    xmlResponse.moveTo("../Value");
                    value.set(xmlResponse.nodeText());

                    // Return the attribute and value to the caller.
                    notifyAttribute(itemName.get(), name.get(), value.get());

                    // Return to the attribute base.
                    xmlResponse.moveTo("..");

                    // Add the attribute name and value to the last item.
                    SdbItem item2 = (SdbItem)items.lastElement();
                    item2.addAttribute();
                    item2.setAttributeName(name.get());
                    item2.setAttributeValue(value.get());
                }
            }

            // Return to the SelectResult base.
            xmlResponse.moveTo("..");
            xmlResponse.moveTo("..");
        }

        // Read the response metadata.
        readResponseMetadata("SelectResponse");
        return ec;
    }

    /**
     * Add an attribute for putAttributes or deleteAttributes.
     *
     * @param name The attribute name.
     * @param value The attribute value.
     * @param replace Set to true to replace the stored values.
     * @return Zero on success.
     */
    public int addAttribute(String name, String value, boolean replace)
    {
        this.attributes.add(new SdbAttribute(name, value, replace));
        return 0;
    }

    /**
     * Clear all attributes.
     *
     * @return Zero on success.
     * @throws CryptoException2 Indicates a serious problem was
     * encountered.
     */
    public int clearAttributes() throws CryptoException2
    {
        // Clear the attributes.
        this.attributes.clear();
        return 0;
    }

    // Read the response metadata node.
    private int readResponseMetadata(String command)
    {
        // Initialize.
        int ec = 0;

        // Check for and capture the response metadata.
        MutableText requestId = new MutableText();
        MutableText boxUsage = new MutableText();
        MutableText metadataPath = new MutableText();
        metadataPath.set("/");
        metadataPath.append(command);
        metadataPath.append("/ResponseMetadata/RequestId");
        if (xmlResponse.hasPath(metadataPath.get()))
        {
            xmlResponse.moveTo(metadataPath.get());
            requestId.set(xmlResponse.nodeText());
            metadataPath.set("/");
            metadataPath.append(command);
            metadataPath.append("/ResponseMetadata/BoxUsage");
            if (xmlResponse.hasPath(metadataPath.get()))
            {
                xmlResponse.moveTo(metadataPath.get());
                boxUsage.set(xmlResponse.nodeText());
            }

            // Notify the caller of the request ID and box usage.
            if (!requestId.isEqual("") && !boxUsage.isEqual(""))
                notifyBox(requestId.get(), boxUsage.get());
        }

        // Return success.
        return ec;
    }

    // Update the Endpoint URL.
    private void updateUrl()
    {
        // If no region is selected, then use the default endpoint URL.
        if (this.region.length() == 0)
            setEndpointUrl(this.secure ? "https://sdb.amazonaws.com/"
                           : "http://sdb.amazonaws.com/");
        else
        {
            MutableText endpointUrl = new MutableText();
            endpointUrl.set(secure ? "https://sdb." : "http://sdb.");
            endpointUrl.append(this.region.get());
            endpointUrl.append(".amazonaws.com/");
            setEndpointUrl(endpointUrl.get());
        }
    }

    /**
     * Called from the base class to process set and get property
     * requests.
     *
     * @param param The request parameter block to process.
     *
     * @return Returns the string value of any get property
     *         request or an empty string for any set property
     *         request.
     * @throws CryptoException2 If the base class cannot handle the request.
     */
    @Override
    protected String handleProperty(ConfigLine param)
        throws CryptoException2
    {
        if (param.nameEquals("MaxNumberOfDomains"))
        {
            if (param.isValueless())
                return "" + this.maxDomains;
            this.maxDomains = param.getInt();
        }
        else if (param.nameEquals("Url"))
        {
            if (param.isValueless())
                return "";
            setEndpointUrl(param.getRawValue());
        }
        else if (param.nameEquals("Region"))
        {
            if (param.isValueless())
                return this.region.get();
            setRegion3(param.getRawValue());
        }
        else if (param.nameEquals("BatchPutAttributes"))
        {
            if (param.isValueless())
                batchPutAttributes();
        }
        else if (param.nameEquals("Items.AttrReplace"))
        {
            // Get the item to examine or set.
            SdbItem item = (SdbItem)this.items.get(param.getIndex());

            // Get or set the replacement flag.
            if (param.isValueless())
                return "" + item.isReplace();
            item.setReplace(param.getBoolean());
        }
        else
        return super.handleProperty(param);
        return "";
    }

    // Notify the caller of the listed domain.
    private void notifyDomain(String domainName)
    {
        if (this.listener != null)
            this.listener.onDomain(domainName);
    }

    // Notify the caller of any item attribute.
    private void notifyAttribute(String item, String name, String value)
    {
        if (this.listener != null)
            this.listener.onAttribute(item, name, value);
    }

    // Notify the caller of an item.
    private void notifyItem(String item)
    {
        if (this.listener != null)
            this.listener.onItem(item);
    }

    // Notify the caller of a request ID and associated box usage.
    private void notifyBox(String requestId, String boxUsage)
    {
        if (this.listener != null)
            this.listener.onRequestInfo(requestId, boxUsage);
    }

    /**
     * Return an alert to the caller of an alert event.
     *
     * @param number The alert number.
     * @param text The alert text.
     */
    @Override
    public void fireError(int number, String text)
    {
        // Handle an alert notification.
        super.fireError(number, text);

        // If a listener is set, then pass the alert on.
        if (this.listener != null)
            this.listener.onAlert(number, text);
    }

}

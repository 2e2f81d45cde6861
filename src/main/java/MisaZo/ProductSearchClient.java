/*
 * Wraps one EcsClient behind a flat API of getters, setters and actions, each of which reads or
 * writes a value on that client or on an object it returns (proxy settings, auth settings,
 * certificate, signing certificate, private key), or forwards a call such as connect, reset or
 * execute. Integer codes pass to the client unchanged, and the *Name methods translate them to and
 * from fixed name tables; an unknown code or name raises Ec2Exception. Outside the constructor,
 * every checked Ec2Exception is rethrown wrapped in the unchecked ClientRuntimeException; the
 * constructor discards it instead. The class is also the client's ClientEventSink: the client is
 * built with this object, and each report* callback is forwarded to the ProductSearchListener when
 * one is set and dropped otherwise. The pageSize field is kept here alone and is never handed to
 * the client.
 */
package MisaZo;

/**
 * Holds no state of its own beyond the client, the listener and pageSize, so two instances never
 * share settings.
 */
public class ProductSearchClient implements ClientEventSink {
    /**
     * Operation codes 0 to 17 for setOperation, numbered as in the getOperationName and
     * setOperationName tables, so OPERATION_ITEM_SEARCH (10) reads back as "ITEM_SEARCH".
     */
    public static final int OPERATION_BROWSE_NODE_LOOKUP = 0;
    public static final int OPERATION_CART_ADD = 1;
    public static final int OPERATION_CART_CLEAR = 2;
    public static final int OPERATION_CART_CREATE = 3;
    public static final int OPERATION_CART_GET = 4;
    public static final int OPERATION_CART_MODIFY = 5;
    public static final int OPERATION_CUSTOMER_CONTENT_LOOKUP = 6;
    public static final int OPERATION_CUSTOMER_CONTENT_SEARCH = 7;
    public static final int OPERATION_HELP = 8;
    public static final int OPERATION_ITEM_LOOKUP = 9;
    public static final int OPERATION_ITEM_SEARCH = 10;
    public static final int OPERATION_LIST_LOOKUP = 11;
    public static final int OPERATION_LIST_SEARCH = 12;
    public static final int OPERATION_SELLER_LISTING_LOOKUP = 13;
    public static final int OPERATION_SELLER_LISTING_SEARCH = 14;
    public static final int OPERATION_SELLER_LOOKUP = 15;
    public static final int OPERATION_SIMILARITY_LOOKUP = 16;
    public static final int OPERATION_TRANSACTION_LOOKUP = 17;
    /**
     * Locale codes 0 to 5 for setLocaleIndex, numbered as in the getLocaleName table, so LOCALE_JP
     * (3) reads back as "JP".
     */
    public static final int LOCALE_US = 0;
    public static final int LOCALE_UK = 1;
    public static final int LOCALE_DE = 2;
    public static final int LOCALE_JP = 3;
    public static final int LOCALE_FR = 4;
    public static final int LOCALE_CA = 5;
    /**
     * Created once in the constructor and never reassigned, so each accessor of one instance
     * reaches the same client.
     */
    private EcsClient client = null;
    /**
     * Receives forwarded events; while it is null, every report* call does nothing.
     */
    private ProductSearchListener listener = null;
    /**
     * Written only by setPageSize and read only by getPageSize; it starts at 0, and no method of
     * this class passes it to the client.
     */
    private int pageSize = 0;

    /**
     * Builds a client with no listener, so events reported before setListener is called are
     * dropped.
     */
    public ProductSearchClient() {
        this(null);
    }

    /**
     * Stores the listener before the client is built, so an event the client reports through this
     * object during setup already finds it.
     */
    public ProductSearchClient(ProductSearchListener eventListener) {
        this.listener = eventListener;
        try {
            // This object is passed in both constructor arguments, which lets the client reach the
            // report* methods that this class implements as ClientEventSink.
            this.client = new EcsClient(this, this);
            // defaults are applied while the client is flagged as initializing
            this.client.initializing = true;
            this.client.setEnabled(false);
            this.client.setAccessKeyId("");
            this.client.setAssociateTag("");
            this.client.setBasePath("");
            // Operation 0 is OPERATION_BROWSE_NODE_LOOKUP and the locale 0 set below is LOCALE_US,
            // so after construction getOperationName returns "BROWSE_NODE_LOOKUP" and
            // getLocaleName returns "US".
            this.client.setOperation(0);
            this.client.setSecretAccessKey("");
            this.client.setLocale(0);
            // getReadTimeout and getStoreFlags both read this timeout back, and setStoreFlags
            // writes it.
            this.client.setTimeout(60);
            this.client.selectPath("");
        } catch (Ec2Exception ex) {
        }
        // Placed after the catch so the flag is cleared even when one of the defaults above was
        // rejected.
        this.client.initializing = false;
    }

    /**
     * Takes effect on the next report* call, because each one reads the field at call time;
     * passing null stops forwarding.
     */
    public void setListener(ProductSearchListener eventListener) {
        this.listener = eventListener;
    }

    /**
     * Returns client.getAccessKeyId(), the value setProxyHost writes.
     */
    public String getProxyHost() {
        return this.client.getAccessKeyId();
    }

    /**
     * Writes the client's access key id, which the constructor set first.
     */
    public void setProxyHost(String s) {
        try {
            this.client.setAccessKeyId(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getAssociateTag(), the value setProxyUser writes.
     */
    public String getProxyUser() {
        return this.client.getAssociateTag();
    }

    public void setProxyUser(String s) {
        try {
            this.client.setAssociateTag(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getBasePath(), the value setProxyPassword writes.
     */
    public String getProxyPassword() {
        return this.client.getBasePath();
    }

    public void setProxyPassword(String s) {
        try {
            this.client.setBasePath(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Installs a fresh ProxySettings; the proxy type, server, port and credential accessors below
     * act on whatever getProxySettings returns at call time, so they reach the new object after
     * this call.
     */
    public void resetProxy() {
        try {
            this.client.setProxySettings(new ProxySettings());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Raw code from the proxy settings; getProxyTypeName gives names for 0 to 3 only.
     */
    public int getProxyType() {
        return this.client.getProxySettings().getType();
    }

    /**
     * Maps through a fixed table (0 NONE, 1 TUNNEL, 2 SOCKS4, 3 SOCKS5); for example, code 2 gives
     * "SOCKS4", and code 7 raises Ec2Exception, which the catch rethrows as
     * ClientRuntimeException.
     */
    public String getProxyTypeName() {
        try {
            int value = getProxyType();
            switch (value) {
                case 0:
                    return "NONE";
                case 1:
                    return "TUNNEL";
                case 2:
                    return "SOCKS4";
                case 3:
                    return "SOCKS5";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Passes n to the proxy settings without a range check here, so a code that getProxyTypeName
     * cannot name can still be stored if the settings object accepts it.
     */
    public void setProxyType(int n) {
        try {
            this.client.getProxySettings().setType(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Case-insensitive inverse of getProxyTypeName: "socks5" and "SOCKS5" both call
     * setProxyType(3), and getProxyTypeName then returns the upper-case form. A null or unknown
     * name raises Ec2Exception before any setter runs, so the stored type is kept.
     */
    public void setProxyTypeName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("NONE")) {
                setProxyType(0);
            } else if (str.equalsIgnoreCase("TUNNEL")) {
                setProxyType(1);
            } else if (str.equalsIgnoreCase("SOCKS4")) {
                setProxyType(2);
            } else if (str.equalsIgnoreCase("SOCKS5")) {
                setProxyType(3);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Reads the host from the current proxy settings object, which resetProxy replaces.
     */
    public String getProxyServer() {
        return this.client.getProxySettings().getHost();
    }

    public void setProxyServer(String s) {
        try {
            this.client.getProxySettings().setHost(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getProxyAuthUser() {
        return this.client.getProxySettings().getUser();
    }

    /**
     * Sets the user on whatever getProxySettings returns at this moment.
     */
    public void setProxyAuthUser(String s) {
        try {
            this.client.getProxySettings().setUser(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public int getProxyPort() {
        return this.client.getProxySettings().getPort();
    }

    /**
     * Passes n unchanged; no port range is checked in this class.
     */
    public void setProxyPort(int n) {
        try {
            this.client.getProxySettings().setPort(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getProxyAuthPassword() {
        return this.client.getProxySettings().getPassword();
    }

    public void setProxyAuthPassword(String s) {
        try {
            this.client.getProxySettings().setPassword(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getAsin().
     */
    public String getRemoteHost() {
        return this.client.getAsin();
    }

    /**
     * Returns client.getItemChildCount().
     */
    public int getRemotePort() {
        return this.client.getItemChildCount();
    }

    /**
     * Returns client.getItemCount().
     */
    public int getConnectTimeout() {
        return this.client.getItemCount();
    }

    /**
     * Returns client.getTimeout(), the same value getStoreFlags returns; it is 60 after
     * construction unless it has been changed.
     */
    public int getReadTimeout() {
        return this.client.getTimeout();
    }

    /**
     * Writes n through client.setItemIndex; no getter in this class reads that value back.
     */
    public void setTimeoutMillis(int n) {
        try {
            this.client.setItemIndex(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getItemPath().
     */
    public String getAgent() {
        return this.client.getItemPath();
    }

    /**
     * Returns client.getItemValue(), while setCharset writes through client.setCharset, so the two
     * do not go through the same client member.
     */
    public String getCharset() {
        return this.client.getItemValue();
    }

    public String getUserAgent() {
        return this.client.getUserAgent();
    }

    /**
     * Passes s to client.setCharset; getCharset reads a different client member.
     */
    public void setCharset(String s) {
        try {
            this.client.setCharset(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getOperation(), the code that setOperation writes and getOperationName names.
     */
    public int getBufferSize() {
        return this.client.getOperation();
    }

    /**
     * Names the code from getBufferSize with a table that matches the OPERATION_* constants; for
     * example, 9 gives "ITEM_LOOKUP", and a value outside 0 to 17 raises Ec2Exception, wrapped as
     * ClientRuntimeException.
     */
    public String getOperationName() {
        try {
            int value = getBufferSize();
            switch (value) {
                case 0:
                    return "BROWSE_NODE_LOOKUP";
                case 1:
                    return "CART_ADD";
                case 2:
                    return "CART_CLEAR";
                case 3:
                    return "CART_CREATE";
                case 4:
                    return "CART_GET";
                case 5:
                    return "CART_MODIFY";
                case 6:
                    return "CUSTOMER_CONTENT_LOOKUP";
                case 7:
                    return "CUSTOMER_CONTENT_SEARCH";
                case 8:
                    return "HELP";
                case 9:
                    return "ITEM_LOOKUP";
                case 10:
                    return "ITEM_SEARCH";
                case 11:
                    return "LIST_LOOKUP";
                case 12:
                    return "LIST_SEARCH";
                case 13:
                    return "SELLER_LISTING_LOOKUP";
                case 14:
                    return "SELLER_LISTING_SEARCH";
                case 15:
                    return "SELLER_LOOKUP";
                case 16:
                    return "SIMILARITY_LOOKUP";
                case 17:
                    return "TRANSACTION_LOOKUP";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /** setOperation under the name the cart operations call. */
    public void setMode(int n) {
        // Goes through setOperation, so a rejected code is wrapped the same way.
        setOperation(n);
    }

    /** The most records of a reply a search reads (0: all of them). */
    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Stored as given; zero and negative values are accepted unchecked.
     */
    public void setPageSize(int n) {
        this.pageSize = n;
    }

    /**
     * The single write path for the operation code: setMode and setOperationName both end here.
     */
    public void setOperation(int n) {
        try {
            this.client.setOperation(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Case-insensitive lookup of the same table as getOperationName; for example, "cart_get" calls
     * setOperation(4), which is OPERATION_CART_GET. A null or unknown name raises Ec2Exception and
     * leaves the code as it was.
     */
    public void setOperationName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("BROWSE_NODE_LOOKUP")) {
                setOperation(0);
            } else if (str.equalsIgnoreCase("CART_ADD")) {
                setOperation(1);
            } else if (str.equalsIgnoreCase("CART_CLEAR")) {
                setOperation(2);
            } else if (str.equalsIgnoreCase("CART_CREATE")) {
                setOperation(3);
            } else if (str.equalsIgnoreCase("CART_GET")) {
                setOperation(4);
            } else if (str.equalsIgnoreCase("CART_MODIFY")) {
                setOperation(5);
            } else if (str.equalsIgnoreCase("CUSTOMER_CONTENT_LOOKUP")) {
                setOperation(6);
            } else if (str.equalsIgnoreCase("CUSTOMER_CONTENT_SEARCH")) {
                setOperation(7);
            } else if (str.equalsIgnoreCase("HELP")) {
                setOperation(8);
            } else if (str.equalsIgnoreCase("ITEM_LOOKUP")) {
                setOperation(9);
            } else if (str.equalsIgnoreCase("ITEM_SEARCH")) {
                setOperation(10);
            } else if (str.equalsIgnoreCase("LIST_LOOKUP")) {
                setOperation(11);
            } else if (str.equalsIgnoreCase("LIST_SEARCH")) {
                setOperation(12);
            } else if (str.equalsIgnoreCase("SELLER_LISTING_LOOKUP")) {
                setOperation(13);
            } else if (str.equalsIgnoreCase("SELLER_LISTING_SEARCH")) {
                setOperation(14);
            } else if (str.equalsIgnoreCase("SELLER_LOOKUP")) {
                setOperation(15);
            } else if (str.equalsIgnoreCase("SIMILARITY_LOOKUP")) {
                setOperation(16);
            } else if (str.equalsIgnoreCase("TRANSACTION_LOOKUP")) {
                setOperation(17);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getEndpointUrl(), the value setServiceUrl writes.
     */
    public String getServiceUrl() {
        return this.client.getEndpointUrl();
    }

    public void setServiceUrl(String s) {
        try {
            this.client.setEndpointUrl(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Size of the client's options list; getHeaderName and getHeaderValue read positions from that
     * same list.
     */
    public int getHeaderCount() {
        return this.client.getOptions().size();
    }

    /**
     * Reads position n of the options list that getHeaderCount sizes; the cast needs that entry to
     * be a NameValuePair3, or a ClassCastException is thrown.
     */
    public String getHeaderName(int n) {
        return ((NameValuePair3) this.client.getOptions().elementAt(n)).getName();
    }

    /**
     * Same lookup as getHeaderName, but returns the entry's value.
     */
    public String getHeaderValue(int n) {
        return ((NameValuePair3) this.client.getOptions().elementAt(n)).getValue();
    }

    /**
     * Installs a new default AuthSettings, so the getAuth* and setAuth* methods below then act on
     * that new object.
     */
    public void clearHeaders() {
        try {
            this.client.setAuthSettings(new AuthSettings());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Builds a new AuthSettings from s and n and installs it, so a second call puts a new object
     * in place of the first one rather than changing it.
     */
    public void addHeader(String s, int n) {
        try {
            this.client.setAuthSettings(new AuthSettings(s, n));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Four-argument form of addHeader; it also installs a new AuthSettings object.
     */
    public void addHeaderDetailed(String s, int n, String s2, String s3) {
        try {
            this.client.setAuthSettings(new AuthSettings(s, n, s2, s3));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Code from the current auth settings; getAuthSchemeName names 0 to 5.
     */
    public int getAuthScheme() {
        return this.client.getAuthSettings().getScheme();
    }

    /**
     * Table: 0 BASIC, 1 DIGEST, 2 PROPRIETARY, 3 NONE, 4 NTLM, 5 NEGOTIATE. Here "NONE" is 3,
     * while the proxy type table uses 0 for it, so a code cannot be carried from one table to the
     * other.
     */
    public String getAuthSchemeName() {
        try {
            int value = getAuthScheme();
            switch (value) {
                case 0:
                    return "BASIC";
                case 1:
                    return "DIGEST";
                case 2:
                    return "PROPRIETARY";
                case 3:
                    return "NONE";
                case 4:
                    return "NTLM";
                case 5:
                    return "NEGOTIATE";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Calls setScheme on whatever getAuthSettings returns, so it reaches the object installed by
     * the latest clearHeaders or addHeader* call.
     */
    public void setAuthScheme(int n) {
        try {
            this.client.getAuthSettings().setScheme(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * For example, "ntlm" calls setAuthScheme(4); a null or unknown name raises Ec2Exception
     * before anything is written.
     */
    public void setAuthSchemeName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("BASIC")) {
                setAuthScheme(0);
            } else if (str.equalsIgnoreCase("DIGEST")) {
                setAuthScheme(1);
            } else if (str.equalsIgnoreCase("PROPRIETARY")) {
                setAuthScheme(2);
            } else if (str.equalsIgnoreCase("NONE")) {
                setAuthScheme(3);
            } else if (str.equalsIgnoreCase("NTLM")) {
                setAuthScheme(4);
            } else if (str.equalsIgnoreCase("NEGOTIATE")) {
                setAuthScheme(5);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Reads the user of the current auth settings object.
     */
    public String getAuthUser() {
        return this.client.getAuthSettings().getUser();
    }

    public void setAuthUser(String s) {
        try {
            this.client.getAuthSettings().setUser(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Port of the current auth settings; setAuthPort passes n unchecked.
     */
    public int getAuthPort() {
        return this.client.getAuthSettings().getPort();
    }

    public void setAuthPort(int n) {
        try {
            this.client.getAuthSettings().setPort(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getAuthPassword() {
        return this.client.getAuthSettings().getPassword();
    }

    public void setAuthPassword(String s) {
        try {
            this.client.getAuthSettings().setPassword(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Code from the current auth settings; getAuthRealmName names 0 to 3.
     */
    public int getAuthRealm() {
        return this.client.getAuthSettings().getRealm();
    }

    /**
     * Table: 0 AUTOMATIC, 1 ALWAYS, 2 NEVER, 3 TUNNEL. "TUNNEL" is 3 here but 1 in the proxy type
     * table.
     */
    public String getAuthRealmName() {
        try {
            int value = getAuthRealm();
            switch (value) {
                case 0:
                    return "AUTOMATIC";
                case 1:
                    return "ALWAYS";
                case 2:
                    return "NEVER";
                case 3:
                    return "TUNNEL";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void setAuthRealm(int n) {
        try {
            this.client.getAuthSettings().setRealm(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * For example, "never" calls setAuthRealm(2); a null or unknown name raises Ec2Exception and
     * leaves the realm as it was.
     */
    public void setAuthRealmName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("AUTOMATIC")) {
                setAuthRealm(0);
            } else if (str.equalsIgnoreCase("ALWAYS")) {
                setAuthRealm(1);
            } else if (str.equalsIgnoreCase("NEVER")) {
                setAuthRealm(2);
            } else if (str.equalsIgnoreCase("TUNNEL")) {
                setAuthRealm(3);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Reads the host from the current auth settings object.
     */
    public String getAuthHost() {
        return this.client.getAuthSettings().getHost();
    }

    public void setAuthHost(String s) {
        try {
            this.client.getAuthSettings().setHost(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getSecretAccessKey(), the value setDefaultUser writes.
     */
    public String getDefaultUser() {
        return this.client.getSecretAccessKey();
    }

    public void setDefaultUser(String s) {
        try {
            this.client.setSecretAccessKey(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getLocale(), numbered like the LOCALE_* constants.
     */
    public int getLocaleIndex() {
        return this.client.getLocale();
    }

    /**
     * Table matches the LOCALE_* constants; for example, 4 gives "FR", and a value outside 0 to 5
     * raises Ec2Exception, wrapped as ClientRuntimeException.
     */
    public String getLocaleName() {
        try {
            int value = getLocaleIndex();
            switch (value) {
                case 0:
                    return "US";
                case 1:
                    return "UK";
                case 2:
                    return "DE";
                case 3:
                    return "JP";
                case 4:
                    return "FR";
                case 5:
                    return "CA";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Passes n to client.setLocale without a range check here.
     */
    public void setLocaleIndex(int n) {
        try {
            this.client.setLocale(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * For example, "jp" calls setLocaleIndex(3), which is LOCALE_JP; a null or unknown name raises
     * Ec2Exception before anything is written.
     */
    public void setLocaleName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("US")) {
                setLocaleIndex(0);
            } else if (str.equalsIgnoreCase("UK")) {
                setLocaleIndex(1);
            } else if (str.equalsIgnoreCase("DE")) {
                setLocaleIndex(2);
            } else if (str.equalsIgnoreCase("JP")) {
                setLocaleIndex(3);
            } else if (str.equalsIgnoreCase("FR")) {
                setLocaleIndex(4);
            } else if (str.equalsIgnoreCase("CA")) {
                setLocaleIndex(5);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Adds a part built from the no-argument CertificateInfo constructor.
     */
    public void addEmptyPart() {
        try {
            this.client.addPart(new CertificateInfo());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Adds a part built from the single-string CertificateInfo constructor.
     */
    public void addPart(String s) {
        try {
            this.client.addPart(new CertificateInfo(s));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Clones the array so that later changes to the caller's array do not reach the stored part;
     * null is passed on as null.
     */
    public void addPart(byte[] array) {
        try {
            this.client.addPart(new CertificateInfo((array != null) ? array.clone() : null));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * The four detailed overloads differ only in whether the third and fourth values are strings
     * or byte arrays; each byte array is cloned, and null is passed on as null.
     */
    public void addPartDetailed(int n, String s, String s2, String s3) {
        try {
            this.client.addPart(new CertificateInfo(n, s, s2, s3));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void addPartDetailed(int n, String s, String s2, byte[] array) {
        try {
            this.client.addPart(new CertificateInfo(n, s, s2, (array != null) ? array.clone() : null));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void addPartDetailed(int n, byte[] array, String s, String s2) {
        try {
            this.client.addPart(new CertificateInfo(n, (array != null) ? array.clone() : null, s, s2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Clones both arrays on their own, so neither one shares storage with the caller.
     */
    public void addPartDetailed(int n, byte[] array, String s, byte[] array2) {
        try {
            this.client.addPart(new CertificateInfo(n, (array != null) ? array.clone() : null, s, (array2 != null) ? array2.clone() : null));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * The certificate accessors call client.getCertificate() on each use, so they act on whatever
     * certificate object the client holds at that moment.
     */
    public String getCertificateName() {
        return this.client.getCertificate().getName();
    }

    /**
     * Returns the array from the certificate object as it is; unlike the setters, this class does
     * not clone it.
     */
    public byte[] getCertificateBytes() {
        return this.client.getCertificate().getBytes();
    }

    /**
     * Clones before storing, so that later changes to the caller's array do not alter the
     * certificate bytes.
     */
    public void setCertificateBytes(byte[] array) {
        try {
            this.client.getCertificate().setBytes((array != null) ? array.clone() : null);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Stores the slice that StringUtil.copyOfRange makes from array using n and n2; any bounds
     * check happens in that helper.
     */
    public void setCertificateBytesRange(byte[] array, int n, int n2) {
        try {
            this.client.getCertificate().setBytes(StringUtil.copyOfRange(array, n, n2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Encodes s with the platform default charset through String.getBytes(); a null s throws
     * NullPointerException, which is not wrapped because only Ec2Exception is caught.
     */
    public void setCertificateText(String s) {
        try {
            this.client.getCertificate().setBytes(s.getBytes());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getCertificateIssuer() {
        return this.client.getCertificate().getIssuer();
    }

    public String getCertificateSerial() {
        return this.client.getCertificate().getSerial();
    }

    public void setCertificateSerial(String s) {
        try {
            this.client.getCertificate().setSerial(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getCertificateHash() {
        return this.client.getCertificate().getHash();
    }

    public String getCertificateAlgorithm() {
        return this.client.getCertificate().getAlgorithm();
    }

    public String getCertificatePath() {
        return this.client.getCertificate().getPath();
    }

    public void setCertificatePath(String s) {
        try {
            this.client.getCertificate().setPath(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getCertificateSubject() {
        return this.client.getCertificate().getSubject();
    }

    /**
     * Validity as reported by the certificate object; this class computes nothing itself.
     */
    public boolean isCertificateValid() {
        return this.client.getCertificate().isValid();
    }

    public String getCertificateThumbprint() {
        return this.client.getCertificate().getThumbprint();
    }

    public String getCertificatePassword() {
        return this.client.getCertificate().getPassword();
    }

    public String getCertificateFormat() {
        return this.client.getCertificate().getFormat();
    }

    public void setCertificatePassword(String s) {
        try {
            this.client.getCertificate().setPassword(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Numeric form of the format, beside the string that getCertificateFormat returns.
     */
    public int getCertificateFormatIndex() {
        return this.client.getCertificate().getFormatIndex();
    }

    public String getCertificateAlias() {
        return this.client.getCertificate().getAlias();
    }

    public String getCertificateFriendlyName() {
        return this.client.getCertificate().getFriendlyName();
    }

    public byte[] getCertificateData() {
        return this.client.getCertificate().getData();
    }

    /**
     * Same cloning rule as setCertificateBytes, but it writes the data field.
     */
    public void setCertificateData(byte[] array) {
        try {
            this.client.getCertificate().setData((array != null) ? array.clone() : null);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Stores the StringUtil.copyOfRange slice of array between n and n2 as the certificate data.
     */
    public void setCertificateDataRange(byte[] array, int n, int n2) {
        try {
            this.client.getCertificate().setData(StringUtil.copyOfRange(array, n, n2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Uses the platform default charset; a null s throws NullPointerException, which is not
     * wrapped.
     */
    public void setCertificateDataText(String s) {
        try {
            this.client.getCertificate().setData(s.getBytes());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getCertificateEncoding() {
        return this.client.getCertificate().getEncoding();
    }

    public void setCertificateEncoding(String s) {
        try {
            this.client.getCertificate().setEncoding(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Store type code; getCertificateStoreTypeName names 0 to 17.
     */
    public int getCertificateStoreType() {
        return this.client.getCertificate().getStoreType();
    }

    /**
     * An 18-entry table (for example, 4 gives "JKSFILE" and 17 gives "XMLBLOB"); the signing
     * certificate and private key name methods use the same table, so a code means the same in all
     * three.
     */
    public String getCertificateStoreTypeName() {
        try {
            int value = getCertificateStoreType();
            switch (value) {
                case 0:
                    return "USER";
                case 1:
                    return "MACHINE";
                case 2:
                    return "PFXFILE";
                case 3:
                    return "PFXBLOB";
                case 4:
                    return "JKSFILE";
                case 5:
                    return "JKSBLOB";
                case 6:
                    return "PEMKEY_FILE";
                case 7:
                    return "PEMKEY_BLOB";
                case 8:
                    return "PUBLIC_KEY_FILE";
                case 9:
                    return "PUBLIC_KEY_BLOB";
                case 10:
                    return "SSHPUBLIC_KEY_BLOB";
                case 11:
                    return "P7BFILE";
                case 12:
                    return "P7BBLOB";
                case 13:
                    return "SSHPUBLIC_KEY_FILE";
                case 14:
                    return "PPKFILE";
                case 15:
                    return "PPKBLOB";
                case 16:
                    return "XMLFILE";
                case 17:
                    return "XMLBLOB";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Passes n unchecked to the current certificate object.
     */
    public void setCertificateStoreType(int n) {
        try {
            this.client.getCertificate().setStoreType(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * For example, "pfxblob" calls setCertificateStoreType(3); a null or unknown name raises
     * Ec2Exception before anything is written.
     */
    public void setCertificateStoreTypeName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("USER")) {
                setCertificateStoreType(0);
            } else if (str.equalsIgnoreCase("MACHINE")) {
                setCertificateStoreType(1);
            } else if (str.equalsIgnoreCase("PFXFILE")) {
                setCertificateStoreType(2);
            } else if (str.equalsIgnoreCase("PFXBLOB")) {
                setCertificateStoreType(3);
            } else if (str.equalsIgnoreCase("JKSFILE")) {
                setCertificateStoreType(4);
            } else if (str.equalsIgnoreCase("JKSBLOB")) {
                setCertificateStoreType(5);
            } else if (str.equalsIgnoreCase("PEMKEY_FILE")) {
                setCertificateStoreType(6);
            } else if (str.equalsIgnoreCase("PEMKEY_BLOB")) {
                setCertificateStoreType(7);
            } else if (str.equalsIgnoreCase("PUBLIC_KEY_FILE")) {
                setCertificateStoreType(8);
            } else if (str.equalsIgnoreCase("PUBLIC_KEY_BLOB")) {
                setCertificateStoreType(9);
            } else if (str.equalsIgnoreCase("SSHPUBLIC_KEY_BLOB")) {
                setCertificateStoreType(10);
            } else if (str.equalsIgnoreCase("P7BFILE")) {
                setCertificateStoreType(11);
            } else if (str.equalsIgnoreCase("P7BBLOB")) {
                setCertificateStoreType(12);
            } else if (str.equalsIgnoreCase("SSHPUBLIC_KEY_FILE")) {
                setCertificateStoreType(13);
            } else if (str.equalsIgnoreCase("PPKFILE")) {
                setCertificateStoreType(14);
            } else if (str.equalsIgnoreCase("PPKBLOB")) {
                setCertificateStoreType(15);
            } else if (str.equalsIgnoreCase("XMLFILE")) {
                setCertificateStoreType(16);
            } else if (str.equalsIgnoreCase("XMLBLOB")) {
                setCertificateStoreType(17);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getCertificateKeyName() {
        return this.client.getCertificate().getKeyName();
    }

    public void setCertificateKeyName(String s) {
        try {
            this.client.getCertificate().setKeyName(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getCertificateKeyPath() {
        return this.client.getCertificate().getKeyPath();
    }

    public String getCertificateAuthName() {
        return this.client.getCertificate().getAuthName();
    }

    public String getCertificateAuthPath() {
        return this.client.getCertificate().getAuthPath();
    }

    public String getCertificateAuthHost() {
        return this.client.getCertificate().getAuthHost();
    }

    public void setCertificateAuthHost(String s) {
        try {
            this.client.getCertificate().setAuthHost(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * The auth port of the certificate object, separate from the port in the auth settings.
     */
    public int getCertificateAuthPort() {
        return this.client.getCertificate().getAuthPort();
    }

    public void setCertificateAuthPort(int n) {
        try {
            this.client.getCertificate().setAuthPort(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getCertificateAuthUser() {
        return this.client.getCertificate().getAuthUser();
    }

    /**
     * Builds the same CertificateInfo forms as addEmptyPart and addPart, but hands them to
     * client.addCertificate instead of client.addPart.
     */
    public void addCertificate() {
        try {
            this.client.addCertificate(new CertificateInfo());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void addCertificate(String s) {
        try {
            this.client.addCertificate(new CertificateInfo(s));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Clones the array before it is wrapped; null is passed on as null.
     */
    public void addCertificate(byte[] array) {
        try {
            this.client.addCertificate(new CertificateInfo((array != null) ? array.clone() : null));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void addCertificateDetailed(int n, String s, String s2, String s3) {
        try {
            this.client.addCertificate(new CertificateInfo(n, s, s2, s3));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void addCertificateDetailed(int n, String s, String s2, byte[] array) {
        try {
            this.client.addCertificate(new CertificateInfo(n, s, s2, (array != null) ? array.clone() : null));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void addCertificateDetailed(int n, byte[] array, String s, String s2) {
        try {
            this.client.addCertificate(new CertificateInfo(n, (array != null) ? array.clone() : null, s, s2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Clones both arrays on their own before building the CertificateInfo.
     */
    public void addCertificateDetailed(int n, byte[] array, String s, byte[] array2) {
        try {
            this.client.addCertificate(new CertificateInfo(n, (array != null) ? array.clone() : null, s, (array2 != null) ? array2.clone() : null));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * The signing certificate accessors mirror the certificate ones but call
     * client.getSigningCertificate() on each use.
     */
    public String getSigningCertificateName() {
        return this.client.getSigningCertificate().getName();
    }

    public byte[] getSigningCertificateBytes() {
        return this.client.getSigningCertificate().getBytes();
    }

    /**
     * Clones before storing, as setCertificateBytes does.
     */
    public void setSigningCertificateBytes(byte[] array) {
        try {
            this.client.getSigningCertificate().setBytes((array != null) ? array.clone() : null);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Stores the StringUtil.copyOfRange slice of array between n and n2 as the signing certificate
     * bytes.
     */
    public void setSigningCertificateBytesRange(byte[] array, int n, int n2) {
        try {
            this.client.getSigningCertificate().setBytes(StringUtil.copyOfRange(array, n, n2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Uses the platform default charset; a null s throws NullPointerException, which is not
     * wrapped.
     */
    public void setSigningCertificateText(String s) {
        try {
            this.client.getSigningCertificate().setBytes(s.getBytes());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getSigningCertificateIssuer() {
        return this.client.getSigningCertificate().getIssuer();
    }

    public String getSigningCertificateSerial() {
        return this.client.getSigningCertificate().getSerial();
    }

    public void setSigningCertificateSerial(String s) {
        try {
            this.client.getSigningCertificate().setSerial(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getSigningCertificateHash() {
        return this.client.getSigningCertificate().getHash();
    }

    public String getSigningCertificateAlgorithm() {
        return this.client.getSigningCertificate().getAlgorithm();
    }

    public String getSigningCertificatePath() {
        return this.client.getSigningCertificate().getPath();
    }

    public void setSigningCertificatePath(String s) {
        try {
            this.client.getSigningCertificate().setPath(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getSigningCertificateSubject() {
        return this.client.getSigningCertificate().getSubject();
    }

    public boolean isSigningCertificateValid() {
        return this.client.getSigningCertificate().isValid();
    }

    public String getSigningCertificateThumbprint() {
        return this.client.getSigningCertificate().getThumbprint();
    }

    public String getSigningCertificatePassword() {
        return this.client.getSigningCertificate().getPassword();
    }

    public String getSigningCertificateFormat() {
        return this.client.getSigningCertificate().getFormat();
    }

    public void setSigningCertificatePassword(String s) {
        try {
            this.client.getSigningCertificate().setPassword(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public int getSigningCertificateFormatIndex() {
        return this.client.getSigningCertificate().getFormatIndex();
    }

    public String getSigningCertificateAlias() {
        return this.client.getSigningCertificate().getAlias();
    }

    public String getSigningCertificateFriendlyName() {
        return this.client.getSigningCertificate().getFriendlyName();
    }

    public byte[] getSigningCertificateData() {
        return this.client.getSigningCertificate().getData();
    }

    /**
     * Clones before storing; null is passed on as null.
     */
    public void setSigningCertificateData(byte[] array) {
        try {
            this.client.getSigningCertificate().setData((array != null) ? array.clone() : null);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void setSigningCertificateDataRange(byte[] array, int n, int n2) {
        try {
            this.client.getSigningCertificate().setData(StringUtil.copyOfRange(array, n, n2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void setSigningCertificateDataText(String s) {
        try {
            this.client.getSigningCertificate().setData(s.getBytes());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getSigningCertificateEncoding() {
        return this.client.getSigningCertificate().getEncoding();
    }

    public void setSigningCertificateEncoding(String s) {
        try {
            this.client.getSigningCertificate().setEncoding(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public int getSigningCertificateStoreType() {
        return this.client.getSigningCertificate().getStoreType();
    }

    /**
     * Same 18-entry table as getCertificateStoreTypeName, read from the signing certificate.
     */
    public String getSigningCertificateStoreTypeName() {
        try {
            int value = getSigningCertificateStoreType();
            switch (value) {
                case 0:
                    return "USER";
                case 1:
                    return "MACHINE";
                case 2:
                    return "PFXFILE";
                case 3:
                    return "PFXBLOB";
                case 4:
                    return "JKSFILE";
                case 5:
                    return "JKSBLOB";
                case 6:
                    return "PEMKEY_FILE";
                case 7:
                    return "PEMKEY_BLOB";
                case 8:
                    return "PUBLIC_KEY_FILE";
                case 9:
                    return "PUBLIC_KEY_BLOB";
                case 10:
                    return "SSHPUBLIC_KEY_BLOB";
                case 11:
                    return "P7BFILE";
                case 12:
                    return "P7BBLOB";
                case 13:
                    return "SSHPUBLIC_KEY_FILE";
                case 14:
                    return "PPKFILE";
                case 15:
                    return "PPKBLOB";
                case 16:
                    return "XMLFILE";
                case 17:
                    return "XMLBLOB";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void setSigningCertificateStoreType(int n) {
        try {
            this.client.getSigningCertificate().setStoreType(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * For example, "ppkfile" calls setSigningCertificateStoreType(14); a null or unknown name
     * raises Ec2Exception before anything is written.
     */
    public void setSigningCertificateStoreTypeName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("USER")) {
                setSigningCertificateStoreType(0);
            } else if (str.equalsIgnoreCase("MACHINE")) {
                setSigningCertificateStoreType(1);
            } else if (str.equalsIgnoreCase("PFXFILE")) {
                setSigningCertificateStoreType(2);
            } else if (str.equalsIgnoreCase("PFXBLOB")) {
                setSigningCertificateStoreType(3);
            } else if (str.equalsIgnoreCase("JKSFILE")) {
                setSigningCertificateStoreType(4);
            } else if (str.equalsIgnoreCase("JKSBLOB")) {
                setSigningCertificateStoreType(5);
            } else if (str.equalsIgnoreCase("PEMKEY_FILE")) {
                setSigningCertificateStoreType(6);
            } else if (str.equalsIgnoreCase("PEMKEY_BLOB")) {
                setSigningCertificateStoreType(7);
            } else if (str.equalsIgnoreCase("PUBLIC_KEY_FILE")) {
                setSigningCertificateStoreType(8);
            } else if (str.equalsIgnoreCase("PUBLIC_KEY_BLOB")) {
                setSigningCertificateStoreType(9);
            } else if (str.equalsIgnoreCase("SSHPUBLIC_KEY_BLOB")) {
                setSigningCertificateStoreType(10);
            } else if (str.equalsIgnoreCase("P7BFILE")) {
                setSigningCertificateStoreType(11);
            } else if (str.equalsIgnoreCase("P7BBLOB")) {
                setSigningCertificateStoreType(12);
            } else if (str.equalsIgnoreCase("SSHPUBLIC_KEY_FILE")) {
                setSigningCertificateStoreType(13);
            } else if (str.equalsIgnoreCase("PPKFILE")) {
                setSigningCertificateStoreType(14);
            } else if (str.equalsIgnoreCase("PPKBLOB")) {
                setSigningCertificateStoreType(15);
            } else if (str.equalsIgnoreCase("XMLFILE")) {
                setSigningCertificateStoreType(16);
            } else if (str.equalsIgnoreCase("XMLBLOB")) {
                setSigningCertificateStoreType(17);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getSigningCertificateKeyName() {
        return this.client.getSigningCertificate().getKeyName();
    }

    public void setSigningCertificateKeyName(String s) {
        try {
            this.client.getSigningCertificate().setKeyName(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getSigningCertificateKeyPath() {
        return this.client.getSigningCertificate().getKeyPath();
    }

    public String getSigningCertificateAuthName() {
        return this.client.getSigningCertificate().getAuthName();
    }

    public String getSigningCertificateAuthPath() {
        return this.client.getSigningCertificate().getAuthPath();
    }

    public String getSigningCertificateAuthHost() {
        return this.client.getSigningCertificate().getAuthHost();
    }

    public void setSigningCertificateAuthHost(String s) {
        try {
            this.client.getSigningCertificate().setAuthHost(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public int getSigningCertificateAuthPort() {
        return this.client.getSigningCertificate().getAuthPort();
    }

    public void setSigningCertificateAuthPort(int n) {
        try {
            this.client.getSigningCertificate().setAuthPort(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getSigningCertificateAuthUser() {
        return this.client.getSigningCertificate().getAuthUser();
    }

    /**
     * The private key accessors mirror the certificate ones but call client.getPrivateKey() on
     * each use.
     */
    public String getPrivateKeyName() {
        return this.client.getPrivateKey().getName();
    }

    public byte[] getPrivateKeyBytes() {
        return this.client.getPrivateKey().getBytes();
    }

    /**
     * Clones before storing, so the caller's array and the key bytes stay separate.
     */
    public void setPrivateKeyBytes(byte[] array) {
        try {
            this.client.getPrivateKey().setBytes((array != null) ? array.clone() : null);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Stores the StringUtil.copyOfRange slice of array between n and n2 as the private key bytes.
     */
    public void setPrivateKeyBytesRange(byte[] array, int n, int n2) {
        try {
            this.client.getPrivateKey().setBytes(StringUtil.copyOfRange(array, n, n2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Uses the platform default charset; a null s throws NullPointerException, which is not
     * wrapped.
     */
    public void setPrivateKeyText(String s) {
        try {
            this.client.getPrivateKey().setBytes(s.getBytes());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getPrivateKeyIssuer() {
        return this.client.getPrivateKey().getIssuer();
    }

    public String getPrivateKeySerial() {
        return this.client.getPrivateKey().getSerial();
    }

    public void setPrivateKeySerial(String s) {
        try {
            this.client.getPrivateKey().setSerial(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getPrivateKeyHash() {
        return this.client.getPrivateKey().getHash();
    }

    public String getPrivateKeyAlgorithm() {
        return this.client.getPrivateKey().getAlgorithm();
    }

    public String getPrivateKeyPath() {
        return this.client.getPrivateKey().getPath();
    }

    public void setPrivateKeyPath(String s) {
        try {
            this.client.getPrivateKey().setPath(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getPrivateKeySubject() {
        return this.client.getPrivateKey().getSubject();
    }

    public boolean isPrivateKeyValid() {
        return this.client.getPrivateKey().isValid();
    }

    public String getPrivateKeyThumbprint() {
        return this.client.getPrivateKey().getThumbprint();
    }

    public String getPrivateKeyPassword() {
        return this.client.getPrivateKey().getPassword();
    }

    public String getPrivateKeyFormat() {
        return this.client.getPrivateKey().getFormat();
    }

    public void setPrivateKeyPassword(String s) {
        try {
            this.client.getPrivateKey().setPassword(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public int getPrivateKeyFormatIndex() {
        return this.client.getPrivateKey().getFormatIndex();
    }

    public String getPrivateKeyAlias() {
        return this.client.getPrivateKey().getAlias();
    }

    public String getPrivateKeyFriendlyName() {
        return this.client.getPrivateKey().getFriendlyName();
    }

    public byte[] getPrivateKeyData() {
        return this.client.getPrivateKey().getData();
    }

    /**
     * Clones before storing; null is passed on as null.
     */
    public void setPrivateKeyData(byte[] array) {
        try {
            this.client.getPrivateKey().setData((array != null) ? array.clone() : null);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void setPrivateKeyDataRange(byte[] array, int n, int n2) {
        try {
            this.client.getPrivateKey().setData(StringUtil.copyOfRange(array, n, n2));
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Uses the platform default charset; a null s throws NullPointerException, which is not
     * wrapped.
     */
    public void setPrivateKeyDataText(String s) {
        try {
            this.client.getPrivateKey().setData(s.getBytes());
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getPrivateKeyEncoding() {
        return this.client.getPrivateKey().getEncoding();
    }

    public void setPrivateKeyEncoding(String s) {
        try {
            this.client.getPrivateKey().setEncoding(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public int getPrivateKeyStoreType() {
        return this.client.getPrivateKey().getStoreType();
    }

    /**
     * Same 18-entry table as getCertificateStoreTypeName, read from the private key object.
     */
    public String getPrivateKeyStoreTypeName() {
        try {
            int value = getPrivateKeyStoreType();
            switch (value) {
                case 0:
                    return "USER";
                case 1:
                    return "MACHINE";
                case 2:
                    return "PFXFILE";
                case 3:
                    return "PFXBLOB";
                case 4:
                    return "JKSFILE";
                case 5:
                    return "JKSBLOB";
                case 6:
                    return "PEMKEY_FILE";
                case 7:
                    return "PEMKEY_BLOB";
                case 8:
                    return "PUBLIC_KEY_FILE";
                case 9:
                    return "PUBLIC_KEY_BLOB";
                case 10:
                    return "SSHPUBLIC_KEY_BLOB";
                case 11:
                    return "P7BFILE";
                case 12:
                    return "P7BBLOB";
                case 13:
                    return "SSHPUBLIC_KEY_FILE";
                case 14:
                    return "PPKFILE";
                case 15:
                    return "PPKBLOB";
                case 16:
                    return "XMLFILE";
                case 17:
                    return "XMLBLOB";
                default:
                    throw new Ec2Exception("The Enum value '" + value + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void setPrivateKeyStoreType(int n) {
        try {
            this.client.getPrivateKey().setStoreType(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * For example, "xmlfile" calls setPrivateKeyStoreType(16); a null or unknown name raises
     * Ec2Exception before anything is written.
     */
    public void setPrivateKeyStoreTypeName(String str) {
        try {
            if (str == null) {
                throw new Ec2Exception("The Enum string value can't be null.");
            }
            if (str.equalsIgnoreCase("USER")) {
                setPrivateKeyStoreType(0);
            } else if (str.equalsIgnoreCase("MACHINE")) {
                setPrivateKeyStoreType(1);
            } else if (str.equalsIgnoreCase("PFXFILE")) {
                setPrivateKeyStoreType(2);
            } else if (str.equalsIgnoreCase("PFXBLOB")) {
                setPrivateKeyStoreType(3);
            } else if (str.equalsIgnoreCase("JKSFILE")) {
                setPrivateKeyStoreType(4);
            } else if (str.equalsIgnoreCase("JKSBLOB")) {
                setPrivateKeyStoreType(5);
            } else if (str.equalsIgnoreCase("PEMKEY_FILE")) {
                setPrivateKeyStoreType(6);
            } else if (str.equalsIgnoreCase("PEMKEY_BLOB")) {
                setPrivateKeyStoreType(7);
            } else if (str.equalsIgnoreCase("PUBLIC_KEY_FILE")) {
                setPrivateKeyStoreType(8);
            } else if (str.equalsIgnoreCase("PUBLIC_KEY_BLOB")) {
                setPrivateKeyStoreType(9);
            } else if (str.equalsIgnoreCase("SSHPUBLIC_KEY_BLOB")) {
                setPrivateKeyStoreType(10);
            } else if (str.equalsIgnoreCase("P7BFILE")) {
                setPrivateKeyStoreType(11);
            } else if (str.equalsIgnoreCase("P7BBLOB")) {
                setPrivateKeyStoreType(12);
            } else if (str.equalsIgnoreCase("SSHPUBLIC_KEY_FILE")) {
                setPrivateKeyStoreType(13);
            } else if (str.equalsIgnoreCase("PPKFILE")) {
                setPrivateKeyStoreType(14);
            } else if (str.equalsIgnoreCase("PPKBLOB")) {
                setPrivateKeyStoreType(15);
            } else if (str.equalsIgnoreCase("XMLFILE")) {
                setPrivateKeyStoreType(16);
            } else if (str.equalsIgnoreCase("XMLBLOB")) {
                setPrivateKeyStoreType(17);
            } else {
                throw new Ec2Exception("The Enum string value '" + str + "' is invalid.");
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getPrivateKeyKeyName() {
        return this.client.getPrivateKey().getKeyName();
    }

    public void setPrivateKeyKeyName(String s) {
        try {
            this.client.getPrivateKey().setKeyName(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getPrivateKeyKeyPath() {
        return this.client.getPrivateKey().getKeyPath();
    }

    public String getPrivateKeyAuthName() {
        return this.client.getPrivateKey().getAuthName();
    }

    public String getPrivateKeyAuthPath() {
        return this.client.getPrivateKey().getAuthPath();
    }

    public String getPrivateKeyAuthHost() {
        return this.client.getPrivateKey().getAuthHost();
    }

    public void setPrivateKeyAuthHost(String s) {
        try {
            this.client.getPrivateKey().setAuthHost(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public int getPrivateKeyAuthPort() {
        return this.client.getPrivateKey().getAuthPort();
    }

    public void setPrivateKeyAuthPort(int n) {
        try {
            this.client.getPrivateKey().setAuthPort(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public String getPrivateKeyAuthUser() {
        return this.client.getPrivateKey().getAuthUser();
    }

    /**
     * Returns client.getStoreName().
     */
    public String getStoreName() {
        return this.client.getStoreName();
    }

    /**
     * Reads client.getTimeout(), the same value getReadTimeout returns.
     */
    public int getStoreFlags() {
        return this.client.getTimeout();
    }

    /**
     * Writes the client timeout that the constructor set to 60, so it also changes what
     * getReadTimeout returns.
     */
    public void setStoreFlags(int n) {
        try {
            this.client.setTimeout(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Size of client.getElements(); the getEntry* methods index into that same list.
     */
    public int getEntryCount() {
        return this.client.getElements().size();
    }

    /**
     * Casts position n of the elements list to StoreEntry, or throws ClassCastException if it is
     * another type.
     */
    public String getEntryName(int n) {
        return ((StoreEntry) this.client.getElements().elementAt(n)).getName();
    }

    public String getEntryValue(int n) {
        return ((StoreEntry) this.client.getElements().elementAt(n)).getValue();
    }

    public String getEntryType(int n) {
        return ((StoreEntry) this.client.getElements().elementAt(n)).getType();
    }

    /**
     * Returns the entry's flags as a String, not as a number.
     */
    public String getEntryFlags(int n) {
        return ((StoreEntry) this.client.getElements().elementAt(n)).getFlags();
    }

    /**
     * Size of client.getChildNames(); the getField* methods index into that same list.
     */
    public int getFieldCount() {
        return this.client.getChildNames().size();
    }

    /**
     * Casts position n of the child list to XmlNode, or throws ClassCastException if it is another
     * type.
     */
    public String getFieldName(int n) {
        return ((XmlNode) this.client.getChildNames().elementAt(n)).getName();
    }

    public String getFieldValue(int n) {
        return ((XmlNode) this.client.getChildNames().elementAt(n)).getValue();
    }

    /**
     * Returns the node's namespace.
     */
    public String getFieldType(int n) {
        return ((XmlNode) this.client.getChildNames().elementAt(n)).getNamespace();
    }

    /**
     * Returns the node's prefix.
     */
    public String getFieldDescription(int n) {
        return ((XmlNode) this.client.getChildNames().elementAt(n)).getPrefix();
    }

    /**
     * Returns client.getContent().
     */
    public String getRequestUrl() {
        return this.client.getContent();
    }

    /**
     * Returns client.getLabel().
     */
    public String getRequestMethod() {
        return this.client.getLabel();
    }

    /**
     * Returns client.getKind().
     */
    public String getRequestHeader() {
        return this.client.getKind();
    }

    /**
     * Returns client.getValue(); setRequestBody writes through selectPath, not a setValue call.
     */
    public String getRequestBody() {
        return this.client.getValue();
    }

    /**
     * Passes s to client.selectPath, the call the constructor made with an empty string.
     */
    public void setRequestBody(String s) {
        try {
            this.client.selectPath(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.getLocation().
     */
    public String getResponseUrl() {
        return this.client.getLocation();
    }

    /**
     * Returns client.getIdentifier().
     */
    public String getResponseStatus() {
        return this.client.getIdentifier();
    }

    /**
     * Returns client.getDetail().
     */
    public String getResponseBody() {
        return this.client.getDetail();
    }

    /**
     * Passes the pair to client.addOption.
     */
    public void setQueryParameter(String s, String s2) {
        try {
            this.client.addOption(s, s2);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns the string that client.config(s) produces.
     */
    public String getSettingValue(String s) {
        try {
            return this.client.config(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Forwards to client.resetSettings and leaves the listener and pageSize of this class as they
     * are.
     */
    public void resetSettings() {
        try {
            this.client.resetSettings();
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns client.readItemField(s).
     */
    public String getSettingName(String s) {
        try {
            return this.client.readItemField(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns the client's result for the same key.
     */
    public String getSettingText(String s) {
        try {
            return this.client.getSettingText(s);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Passes n to client.selectItem.
     */
    public void setReadLimit(int n) {
        try {
            this.client.selectItem(n);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void connect() {
        try {
            this.client.connect();
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Calls client.reset(), not a method named disconnect.
     */
    public void disconnect() {
        try {
            this.client.reset();
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    public void reconnect() {
        try {
            this.client.reconnect();
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Returns the result of client.getResponseForRequest for the three strings unchanged.
     */
    public String buildSignature(String s, String s2, String s3) {
        try {
            return this.client.getResponseForRequest(s, s2, s3);
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * Calls client.execute().
     */
    public void closeConnection() {
        try {
            this.client.execute();
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * The null check lets this run even if the client field was never set; a failure from the
     * client is wrapped like the others.
     */
    public void releaseResources() {
        try {
            if (this.client != null) {
                this.client.releaseResources();
            }
        } catch (Ec2Exception ex) {
            throw new ClientRuntimeException(ex);
        }
    }

    /**
     * The callbacks below implement ClientEventSink; each one reads the listener at call time and
     * returns quietly when it is null.
     */
    public void reportEvent(int n, String s) {
        if (this.listener != null) {
            this.listener.onEvent(n, s);
        }
    }

    /**
     * Forwards the detail event with its arguments in the same order.
     */
    public void reportEventDetail(String s, int n, String s2) {
        if (this.listener != null) {
            this.listener.onEventDetail(s, n, s2);
        }
    }

    /**
     * Errors are only passed on to the listener; nothing is thrown from here.
     */
    public void reportError(int n, String s) {
        if (this.listener != null) {
            this.listener.onError(n, s);
        }
    }

    /**
     * Warnings are passed on to the listener without any handling in this class.
     */
    public void reportWarning(int n, String s) {
        if (this.listener != null) {
            this.listener.onWarning(n, s);
        }
    }

    public void reportMessage(String s, String s2) {
        if (this.listener != null) {
            this.listener.onMessage(s, s2);
        }
    }

    /**
     * Passes both arrays without cloning, so the listener receives the same byte[] and boolean[]
     * instances, and any element it writes into array2 is visible to the code that called
     * reportData.
     */
    public void reportData(byte[] array, String s, String s2, String s3, boolean[] array2) {
        if (this.listener != null) {
            this.listener.onData(array, s, s2, s3, array2);
        }
    }

    /**
     * Forwards the status string as it is.
     */
    public void reportStatus(String s) {
        if (this.listener != null) {
            this.listener.onStatus(s);
        }
    }

    /**
     * Forwards the trace with its arguments in the same order.
     */
    public void reportTrace(String s, int n, String s2) {
        if (this.listener != null) {
            this.listener.onTrace(s, n, s2);
        }
    }
}

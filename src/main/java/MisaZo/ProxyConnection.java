package MisaZo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * ProxyConnection wraps a connection core, applies default settings to it
 * and forwards its events to a listener.<P>
 * Checked errors of the core are rethrown as run-time exceptions.
 */
public class ProxyConnection implements ConnectionEvents {
        /**
         * Ultimate subject of implementation
         */
        private HttpComponent delegate = null;

        /**
         * Internal listener object.
         */
        private ConnectionListener listener = null;

        /**
         * Constructor
         */
        public ProxyConnection() {
                this(null);
        }

        /**
         * Constructor
         * @param l Receives the connection events, may be null.
         */
        public ProxyConnection(ConnectionListener l) {
                listener = l;

                try {
                        delegate = new HttpComponent(this, this);

                        delegate.initializing = true;
                        delegate.setKeepAlive(false);
                        // Default to empty post data
                        delegate.setPostData(new byte[0]);
                        // Default to non-secure connections
                        delegate.setSecure(false);
                        // Default to no delay
                        delegate.setNoDelay(true);
                        // Default timeout
                        delegate.setTimeoutMillis(0);
                        // Default to no user-agent
                        delegate.setUserAgent("");
                        // Default to no read timeout
                        delegate.setReadTimeout(0);
                        // Default max redirects count
                        delegate.setMaxRedirects(60);
                } catch (ErrorCodeException e) {
                        // errors while applying the defaults are ignored
                }

                delegate.initializing = false;
        }


        /**
         * Sets the listener that receives the connection events.
         *
         * @param l Receives the connection events, may be null.
         */
        public void setListener(ConnectionListener l) {
                listener = l;
        }

    /**
     * Indicates if the connection is in the connected state.
     * @return true if connected, false if not connected.
         */
    public boolean isConnected() {
                return delegate.isConnected();
    }

    /**
     * Set to true to enable trace messages.
     * @param value Value.
         */
    public void setTraceEnabled(boolean value) {
        try {
                        delegate.setTraceEnabled(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Number of retries of the connection.
     * @return Value.
         */
    public int getRetryCount() {
                return delegate.getRetryCount();
    }

    /**
     * Indicates if there is an open request on this connection.
     * @return true if busy, false if not busy.
         */
    public boolean isBusy() {
                return delegate.isBusy();
    }

    /**
     * Set to true to enable lingering.
     * @param value Value.
         */
    public void setLinger(boolean value) {
        try {
                        delegate.setLinger(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Sets the request data to be sent to the server.
     * @param value Value, copied before use.
         */
    public void setRequestBody(byte[] value) {
        try {
                        delegate.setRequestBody(
                                value != null ? value.clone() : null
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Sets the request data to be sent to the server.
     * @param value Value.
     * @param startIndex Start index.
     * @param length Length.
         */
    public void setRequestBody(byte[] value, int startIndex, int length) {
        try {
                        delegate.setRequestBody(
                                java.util.Arrays.copyOfRange(value,startIndex,startIndex+length)
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Sets the request data to be sent to the server.
     * @param value Value, sent in the platform's default charset.
         */
    public void setRequestBody(String value) {
        try {
                        delegate.setRequestBody(
                                value.getBytes()
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * The entity body of the message.
     * @return Value.
         */
    public byte[] getBody() {
                return delegate.getBody();
    }

    /**
     * The raw data portion of the send request.
     * @param value Value, copied before use.
         */
    public void setPostData(byte[] value) {
        try {
                        delegate.setPostData(
                                value != null ? value.clone() : null
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * The raw data portion of the send request.
     * @param value Value.
     * @param startIndex Start index.
     * @param length Length.
         */
    public void setPostData(byte[] value, int startIndex, int length) {
        try {
                        delegate.setPostData(
                                java.util.Arrays.copyOfRange(value,startIndex,startIndex+length)
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * The raw data portion of the send request.
     * @param value Value, sent in the platform's default charset.
         */
    public void setPostData(String value) {
        try {
                        delegate.setPostData(
                                value.getBytes()
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Resets the connection object.
         */
    public void reset() {
        try {
                        delegate.reset(
                                new ResetOptions()
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Proxy server type to use when making requests.
     * @return Value.
         */
    public int getProxyType() {
            return delegate.getProxy().getType();
    }

    /**
     * Name of the proxy server type.
     * @return Value.
         */
    public String getProxyTypeName() {
                try {
                        int type = this.getProxyType();
                        switch(type) {
                                case 0:
                                        return "NONE";
                                case 1:
                                        return "TUNNEL";
                                case 2:
                                        return "SOCKS4";
                                case 3:
                                        return "SOCKS5";
                                default:
                throw new ErrorCodeException(
                    "The Enum value '" +
                        type +
                        "' is invalid."
                );
                        }
                } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Proxy server type to use when making requests.
     * @param value Value.
         */
    public void setProxyType(int value) {
        try {
                        delegate.getProxy().setType(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Sets the proxy server type by its name (NONE, TUNNEL, SOCKS4 or SOCKS5, any case).
     * @param value Value.
         */
    public void setProxyTypeName(String value) {
                try {
                        if(value == null) {
                                throw new ErrorCodeException(
                                        "The Enum string value can't be null."
                                );
                        } else if(value.equalsIgnoreCase("NONE")) {
                                this.setProxyType(
                                    0
                                );
                        } else if(value.equalsIgnoreCase("TUNNEL")) {
                                this.setProxyType(
                                    1
                                );
                        } else if(value.equalsIgnoreCase("SOCKS4")) {
                                this.setProxyType(
                                    2
                                );
                        } else if(value.equalsIgnoreCase("SOCKS5")) {
                                this.setProxyType(
                                    3
                                );
                        } else {
                throw new ErrorCodeException(
                    "The Enum string value '" +
                        value +
                        "' is invalid."
                );
                        }
                } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * The IP address or name of the proxy.
     * @return Value.
         */
    public String getProxyHost() {
                return delegate.getProxy().getHost();
    }

    /**
     * The IP address or name of the proxy.
     * @param value Value.
         */
    public void setProxyHost(String value) {
        try {
                        delegate.getProxy().setHost(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Proxy server user name.
     * @return Value.
         */
    public String getProxyUser() {
                return delegate.getProxy().getUser();
    }

    /**
     * Proxy server user name.
     * @param value Value.
         */
    public void setProxyUser(String value) {
        try {
                        delegate.getProxy().setUser(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * TCP port of the proxy server.
     * @return Value.
         */
    public int getProxyPort() {
                return delegate.getProxy().getPort();
    }

    /**
     * TCP port of the proxy server.
     * @param value Value.
         */
    public void setProxyPort(int value) {
        try {
                        delegate.getProxy().setPort(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Proxy server password.
     * @return Value.
         */
    public String getProxyPassword() {
		return delegate.getProxy().getPassword();
	}
    
    /**
     * Proxy server password.
     * @param value Value.
         */
    public void setProxyPassword(String value) {
        try {
                        delegate.getProxy().setPassword(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * True if SSL encrypted connections are enabled.
     * @return Value.
         */
    public boolean isSecure() {
                return delegate.isSecure();
    }

    /**
     * Set to 'true' to enable SSL encrypted connections.
     * @param value Value.
         */
    public void setSecure(boolean value) {
        try {
                        delegate.setSecure(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * True if verbose messages are enabled.
     * @return Value.
         */
    public boolean isVerbose() {
                return delegate.isVerbose();
    }

    /**
     * Enables 'no delay' on the connection.
     * @param value Value.
         */
    public void setNoDelay(boolean value) {
        try {
                        delegate.setNoDelay(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * DNS host name or IP address of the remote server.
     * @return Value.
         */
    public String getServerName() {
                return delegate.getServerName();
    }

    /**
     * DNS host name or IP address of the remote server.
     * @param value Value.
         */
    public void setServerName(String value) {
        try {
                        delegate.setServerName(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * TCP port of the remote server.
     * @return Value.
         */
    public int getServerPort() {
                return delegate.getServerPort();
    }

    /**
     * Timeout in milliseconds.
     * @param value Value.
         */
    public void setTimeoutMillis(int value) {
        try {
                        delegate.setTimeoutMillis(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * HTTP user agent sent to the server.
     * @return Value.
         */
    public String getUserAgent() {
                return delegate.getUserAgent();
    }

    /**
     * HTTP user agent sent to the server.
     * @param value Value.
         */
    public void setUserAgent(String value) {
        try {
                        delegate.setUserAgent(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * The timeout while establishing a connection.
     * @return Value.
         */
    public int getConnectTimeout() {
                return delegate.getConnectTimeout();
    }

    /**
     * The timeout while the connection is waiting for a read.
     * @param value Value.
         */
    public void setReadTimeout(int value) {
        try {
                        delegate.setReadTimeout(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * True if the request has been cancelled.
     * @return Value.
         */
    public boolean isCancelled() {
                return delegate.isCancelled();
    }

    /**
     * True if the connection should follow redirects sent by the server.
     * @param value Value.
         */
    public void setFollowRedirects(boolean value) {
        try {
                        delegate.setFollowRedirects(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * The maximum number of redirects.
     * @return Value.
         */
    public int getMaxRedirects() {
                return delegate.getMaxRedirects();
    }

    /**
     * The maximum number of redirects.
     * @param value Value.
         */
    public void setMaxRedirects(int value) {
        try {
                        delegate.setMaxRedirects(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * (for internal use)
     * @param value Value.
     * @return The return value.
         */
    public String encodeValue(String value) {
                try {
            return delegate.encodeValue(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Opens a connection to a server.
     * @param serverName Server name.
     * @param serverPort Server port.
         */
    public void connect(String serverName, int serverPort) {
        try {
                        delegate.connect(
                                serverName,
                                serverPort
                        );
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Closes the connection.
         */
    public void close() {
                try {
            delegate.close();
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * (for internal use)
         */
    public void flush() {
        try {
                        delegate.flush();
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * (for internal use)
     * @return The return value.
         */
    public String getResponseText() {
                try {
            return delegate.getResponseText();
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Clears the request and response buffers.
         */
    public void clearBuffers() {
                try {
            delegate.clearBuffers();
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Raw header bytes to be inserted into the communications stream.
     * @param value Value.
         */
    public void setHeaderBytes(byte[] value) {
        try {
                        delegate.setHeaderBytes(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Location URL to be used as the target for the connection object.
     * @param value Value.
         */
    public void setUrl(String value) {
        try {
                        delegate.setUrl(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Sets the path of the request.
     * @param value Value.
         */
    public void setPath(String value) {
        try {
                        delegate.setPath(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Output stream to write data to.
     * @param value Value.
         */
    public void writeTo(OutputStream value) {
        try {
                        delegate.writeTo(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Input stream to read data from.
     * @param value Value.
         */
    public void readFrom(InputStream value) {
        try {
                        delegate.readFrom(value);
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

    /**
     * Closes the underlying connection, if there is one.
         */
    public void closeConnection() {
                try {
                        if(delegate != null) {
                                delegate.closeConnection();
                        }
        } catch (ErrorCodeException e) {
                        throw new ErrorCodeRuntimeException(
                                e
                        );
                }
    }

        /**
         * Status information event, forwarded to the listener.
         * @param statusCode Indicates the type of status change
         * @param description Text describing the specific status
         */
        public void fireStatus(int statusCode, String description) {
                if(listener != null) {
                        listener.onStatus(
                            statusCode,
                            description
                        );
                }
        }

        /**
         * Generic event, forwarded to the listener.
         * @param eventDescription Describes the event that occurred
         * @param eventValue An integer-valued event parameter
         * @param parameters A string of extra event parameters
         */
        public void fireEvent(String eventDescription, int eventValue, String parameters) {
                if(listener != null) {
                        listener.onEvent(
                            eventDescription,
                            eventValue,
                            parameters
                        );
                }
        }

        /**
         * Data block received, forwarded to the listener.
         * @param buffer Data received
         * @param bufferSize Flag passed on with the data
         */
        public void fireData(byte[] buffer, boolean bufferSize) {
                if(listener != null) {
                        listener.onData(
                            buffer,
                            bufferSize
                        );
                }
        }

        /**
         * Warning, forwarded to the listener.
         * @param eventCode An integer code value that identifies the warning
         * @param eventDescription Describes the warning that occurred
         */
        public void fireWarning(int eventCode, String eventDescription) {
                if(listener != null) {
                        listener.onWarning(
                            eventCode,
                            eventDescription
                        );
                }
        }

        /**
         * Error, forwarded to the listener.
         * @param eventCode An integer code value that identifies the error
         * @param description Describes the error that occurred
         */
        public void fireError(int eventCode, String description) {
                if(listener != null) {
                        listener.onError(
                            eventCode,
                            description
                        );
                }
        }

        /**
         * Connection established, forwarded to the listener.
         */
        public void fireConnected() {
                if(listener != null) {
                        listener.onConnected();
                }
        }
}

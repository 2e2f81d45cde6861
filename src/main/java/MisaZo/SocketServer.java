package MisaZo;

import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
* Implements a generic socket server base 
*/
public class SocketServer extends ServerBase
{

	protected int maxConnections = 100000;

	protected boolean enabled = false;

	protected ServerDelegate delegate = null;

	private boolean closing = false;

	public Hashtable connections = new Hashtable();
	public Vector closingIds = new Vector();

	private byte[] sessionId = ServerBase.NO_SESSION_ID;

	private boolean discardOnClose = false;

	private int ioTimeout = 0;

	private int maxLineLength = 2048;

	private ServerListener listener = null;

	/**
	* Creates an instance of the socket server.
	*/
	public SocketServer(Object className, Object secClassName)
	{
		super(className, secClassName);
		if (className instanceof ServerListener)
		{
			listener = ( ServerListener) className;
		}
		setLingerTime(0);
		setInBufferSize(16384);
		setOutBufferSize(16384);
		e = false;
		f = true;
		if (className instanceof ServerDelegate)
		{
			delegate = ( ServerDelegate) className;
			setSslClientMode( false);
			as = true;
		}
	}

	/**
	* Sets the secure close flag.  When enabling it while it is not set, all
	* connections are closed first.
	*/
	@Override
	public void setSecureClose(boolean secureClose)
	{
		if (secureClose && (! secureCloseOn))
		{
			closeAll();
		}
		super. setSecureClose( secureClose);
	}

	/**
	* Sends the specified data on the specified connection.
	*@param connectionID The connection ID of the connection on which to send data.
	*@param data The data to send.
	*/
	public void send(Object connectionID, String data) throws HttpException
	{
		findConnection( connectionID). sendText( data);
	}

	/**
	* Sends the specified data on the specified connection.
	*@param connectionID The connection ID of the connection on which to send data.
	*@param data The data to send.
	*/
	public void sendBytes(Object connectionID, byte[] data) throws HttpException
	{
		findConnection( connectionID). sendBytes( data);
	}

	/**
	* Sends the specified line on the specified connection.  
	* Will automatically add a CR/LF sequence to the end of the line.
	*@param connectionID The connection ID of the connection on which to send data.
	*@param data The data to send.
	*/
	public void sendLine(Object connectionID, String data) 
	throws HttpException
	{
		findConnection(connectionID).sendBytes(R.toBytes(data + "\r\n"));
	}

	/**
	* Disconnects the specified connection.
	*/
	public void disconnect(Object connectionID) throws HttpException
	{
		findConnection( connectionID). closeSocket( false);
	}

	/**
	* Resets the specified connection's state.
	*/
	public void resetConnection(String connectionID)
	{
		findConnection( connectionID). resetState();
	}

	/**
	* Closes and removes all connections for this component.
	*/
	public void close() throws HttpException
	{
		closeAll();
	}

	/**
	* Closes and removes all connections for this component, waiting until
	* every connection has been removed.
	*/
	public void closeAll()
	{
		synchronized( connectionsLock)
		{
			if (closing)
			{
				return;
			}
			closing = true;
			try
			{
					setSecureMode( false);
			}
			catch (HttpException e)
			{
			}
		}
		try
		{
			while (closingIds.size() < PlatformUtils. size( connections))
			{
				waitBriefly();
			}
			KeyEnumerator i = PlatformUtils. keys( ( Hashtable) (connections.clone()));
			while (i. hasNext())
			{
				Object key = i. next();
				if (connections.containsKey( key))
				{
					findConnection( key). runOrClose( false, false);
				}
			}
			while (PlatformUtils. size( connections) > 0)
			{
				waitBriefly();
			}
			closingIds.clear();
		}
		finally
		{
			closing = false;
		}
	}

	/**
	* Resets the specified connection.
	*@param connectionID The connection ID of the connection to reset.
	*/
	public void reset( Object connectionID) throws HttpException
	{
		ServerConnection connection = findConnection( connectionID);
		connection. B( connection. ax());
	}

	/**
	* Sets the enabled status of the component.
	* @param enabled The enabled status of the component.
	*/
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	* Returns the enabled status of the component.
	* @return The enabled status of the component.
	*/
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	* Handle the socket property.
	*@param prop The configuration line; it has no value when the current value is requested.
	*@return The current value of the property (if getting the value), otherwise an empty string.
	*/
	@Override
	protected String configure(ConfigLine prop) throws HttpException
	{
		if (prop.matchesName("MaxConnections"))
		{
			if (prop. isValueless())
			{
				return "" + getMaxConnections();
			}
			else
			{
				setMaxConnections( prop. getInt());
			}
		}
		else if (prop.matchesName("MaxLineLength") || prop.matchesName("DefaultMaxLineLength"))
		{
			if (prop. isValueless())
			{
				return "" + getMaxLineLength();
			}
			else
			{
				setMaxLineLength( prop. getInt());
			}
		}
		else if (prop.matchesName("SSLProvider"))
		{
			if (prop. isValueless())
			{
				return "" + getSslProvider();
			}
			else
			{
				setSslProvider( prop. getValue());
			}
		}
		else if (prop.matchesName("SSLCipherStrength"))
		{
			if (prop. isValueless())
			{
				return "" + getSslCipherStrength();
			}
			else
			{
				setSslCipherStrength( prop. getInt());
			}
		}
		else if (prop.matchesName("SSLEnabledProtocols"))
		{
			if (prop. isValueless())
			{
				return "" + getSslEnabledProtocols();
			}
			else
			{
				setSslEnabledProtocols( prop. getInt());
			}
		}
		else if (prop.matchesName("SSLEnabledCipherSuites"))
		{
			if (prop. isValueless())
			{
				return getSslEnabledCipherSuites();
			}
			else
			{
				setSslEnabledCipherSuites( prop. getRawValue());
			}
		}
		else if (prop.matchesName("SSLSecurityFlags"))
		{
			if (prop. isValueless())
			{
				return "" + getSslSecurityFlags();
			}
			else
			{
				setSslSecurityFlags( prop. getInt());
			}
		}
		else if (prop.matchesName("SSLClientMode"))
		{
			if (prop. isValueless())
			{
				return "" + isSslClientMode();
			}
			else
			{
				setSslClientMode( prop. getBoolean());
			}
		}
		else if (prop.matchesName("KeepAlive"))
		{
			if (prop. isValueless())
			{
				return "" + isKeepAlive();
			}
			else
			{
				setKeepAlive( prop. getBoolean());
			}
		}
		else if (prop.matchesName("Linger"))
		{
			if (prop. isValueless())
			{
				return "" + isLinger();
			}
			else
			{
				setLinger( prop. getBoolean());
			}
		}
		else
		{
			return super. configure( prop);
		}
		return "";
	}

	/**
	* Returns the sessionId.
	* @return byte[]
	*/
	public byte[] getSessionId()
	{
		return sessionId;
	}

	/**
	* Sets the sessionId.
	* @param sessionId The sessionId to set
	*/
	public void setSessionId(byte[] sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	* Returns the discardOnClose.
	* @return boolean
	*/
	public boolean isDiscardOnClose()
	{
		return discardOnClose;
	}

	/**
	* Sets the discardOnClose.
	* @param discardOnClose The discardOnClose to set
	*/
	public void setDiscardOnClose(boolean discardOnClose)
	{
		this.discardOnClose = discardOnClose;
	}

	/**
	* Returns the ioTimeout.
	* @return int
	*/
	public int getIoTimeout()
	{
		return ioTimeout;
	}

	/**
	* Sets the ioTimeout.
	* @param ioTimeout The ioTimeout to set
	*/
	public void setIoTimeout(int ioTimeout)
	{
		this.ioTimeout = ioTimeout;
	}

	/**
	* Returns the maxLineLength.
	* @return int
	*/
	public int getMaxLineLength()
	{
		return maxLineLength;
	}

	/**
	* Sets the maxLineLength.
	* @param maxLineLength The maxLineLength to set
	*/
	public void setMaxLineLength(int maxLineLength)
	{
		this.maxLineLength = maxLineLength;
	}

	/**
	* Returns whether another connection may be accepted, i.e. whether the
	* number of connections is below the maximum.
	*/
	@Override
	protected boolean canAcceptConnection()
	{
		return connections.size() < maxConnections;
	}

	/**
	* Sets the secure mode flag for the connection.
	*@param secure Whether or not the connection is secure.
	*/
	@Override
	public void setSecureMode(boolean secure) throws HttpException
	{
		if (secure && ( ! sslPrepared) && getSslStartMode() != 3)
		{
			prepareSsl();
		}
		super. setSecureMode( secure);
	}

	/**
	* Called when an incoming connection is detected.
	*@param s The accepted socket.
	*/
	@Override
	protected boolean acceptConnection(Socket s) 
	throws HttpException
	{
		boolean[] retVal = {connections.size() < maxConnections};

		notifyListener( PlatformUtils. remoteAddress( s), PlatformUtils. remotePort( s), retVal);

		if (retVal[0])
		{
			String connectionID = "" + s.hashCode();
			ServerConnection connection = createConnection( s, connectionID);
			connection. t( false);
			connection. setTimeout( getIoTimeout());
			connection. setSessionId( getSessionId());
			connection. setDiscardOnClose( isDiscardOnClose());
			connection. setMaxLineLength( getMaxLineLength());
			connection. setLinger( isLinger());
			connection. L( cx());
			connection. K( cz());
			connection. setLingerTime( getLingerTime());
			connection. setKeepAlive( isKeepAlive());
			connection. setSendBufferSize( getOutBufferSize());
			connection. setReceiveBufferSize( getInBufferSize());
			connection. w( bE());
			connection. d( cC());
			connection. v( aO());
			connection. ai( aP());
			connection. Q( at());
			connection. R( au());
			connection. setSslEnabledCipherSuites( getSslEnabledCipherSuites());
			connection. aG( bU());
			connection. setSslProvider( getSslProvider());
			connection.setSslCipherStrength(this.getSslCipherStrength());
			connection. setSslEnabledCipherSuites( getSslEnabledCipherSuites());
			connection.setSslEnabledProtocols(this.getSslEnabledProtocols());
			connection.setSslSecurityFlags(this.getSslSecurityFlags());
			connection.A(this.bJ());
			connection.setSslStartMode(this.getSslStartMode());
			connection. setSslProvider( getSslProvider());
			connection. B( false);
			connection.b(this.cc());
			connection.setEnabled(this.isEnabled());
			connection.z(this.bI());
			connection.C(this.bM());
			PlatformUtils. put( connections, connectionID, connection);
			new ConnectionThread( connection, daemonThreads). start();
		}

		return retVal[0];
	}

	/**
	* Runs the connection (blocks on I/O) while holding its lock.  Called from
	* a ConnectionThread for every accepted connection.
	*/
	protected void runConnection(Object connection)
	{
		AcceptedConnection accepted = ( AcceptedConnection) connection;
		synchronized(accepted. getLock())
		{
			accepted. runOrClose( true, false);
		}
	}

	/**
	* Returns a new connection with the specified Socket and ConnectionID.
	* @param s The Socket to create the connection for.
	* @param connectionID The connectionID to assign to the connection.
	*/
	protected ServerConnection createConnection(Socket s, String connectionID)
	{
		return new AcceptedConnection( this, s, connectionsLock, connectionID);
	}

	/**
	* Sets the maximum number of client connections for the server to allow.
	* @param maxConnections The maximum number of connections.
	*/
	public void setMaxConnections(int maxConnections) throws HttpException
	{
		synchronized (connectionsLock)
		{
			this.maxConnections = maxConnections;
		}
	}

	/**
	* Returns the maximum number of client connections for the server to allow.
	* @return int
	*/
	public int getMaxConnections()
	{
		synchronized (connectionsLock)
		{
			return maxConnections;
		}
	}

	/**
	* Returns a Collection of connections
	* @return java.util.Hashtable
	*/
	public Hashtable getConnections()
	{
		return connections;
	}

	/**
	* Finds the connection associated with the specified ID.
	* @param connectionID The connection ID to look up.
	*/
	protected ServerConnection findConnection(Object connectionID) 
	throws HttpException
	{
		ServerConnection retVal = null;
		synchronized (connectionsLock)
		{
			retVal = ( ServerConnection) PlatformUtils. get( connections, connectionID);
		}
		if (retVal == null)
		{
			throw new HttpException(126, "Invalid connectionID.");
		}
		return retVal;
	}

	/**
	* Notifies the listener of a connection request.
	*@param connectionIP The IP address of the connecting host.
	*@param connectionPort The port of the connecting host.
	*@param accept Set to false if the connection should be refused.
	*/
	protected void notifyListener(String connectionIP, int connectionPort, boolean[] accept)
	{
		if (listener != null)
		{
			listener.onConnectionRequest( connectionIP, connectionPort, accept);
		}
	}

	/**
	* Fired when the component is closing a connection.
	*/
	public void onClosing(Object connectionID, int errorCode, String data)
	{
		if (connections.containsKey( connectionID))
		{
			if (errorCode == 0)
			{
				closingIds.add( connectionID);
			}
			notifyError( ( String) (connectionID), errorCode, data);
			if (errorCode != 0 && connections.containsKey( connectionID))
			{
				connections.remove( connectionID);
			}
		}
	}

	/**
	* Notifies the listener of an error.
	*@param connectionID The connectionID that caused the error.
	*@param errorCode The error code.
	*@param data The error message.
	*/
	protected void notifyError(String connectionID, int errorCode, String data)
	{
		if (listener != null)
		{
			listener.onError( connectionID, errorCode, data);
		}
	}

	/**
	* Fired when data arrives on a connection.
	*/
	public void onData(Object connectionID, byte[] data, boolean eof)
	{
		notifyData( ( String) (connectionID), data, eof);
	}

	/**
	* Notifies the listener of (incoming) data.
	*@param connectionID The connectionID that received the data.
	*@param dataBlock The data received.
	*/
	protected void notifyData(String connectionID, byte[] dataBlock, boolean eof)
	{
		if (listener != null)
		{
			listener.onDataIn( connectionID, dataBlock, eof);
		}
	}

	/**
	* Fired when a connection is closed.
	*/
	public void onClosed(Object connectionID, int errorCode, String data)
	{
		if (connections.containsKey( connectionID))
		{
			notifyClosed( ( String) (connectionID), errorCode, data);
			synchronized (connectionsLock)
			{
				if ( closingIds. contains( connectionID))
				{
					closingIds.removeElement( connectionID);
				}
				connections.remove( connectionID);
			}
		}
	}

	/**
	* Notifies the listener that the connection has closed.
	*@param connectionID The connectionID that closed.
	*/
	protected void notifyClosed(String connectionID, int errorCode, String errorMessage)
	{
		if (listener != null)
		{
			listener.onDisconnected( connectionID, errorCode, errorMessage);
		}
	}

	/**
	* Fired on an error of the underlying connection.
	*/
	public void onConnectionError(Object connectionID)
	{
		notifyConnectionError( ( String) (connectionID));
	}

	/**
	* Notifies the listener that an error has occurred on this connection.
	*@param connectionID The connectionID that caused the error.
	*/
	public void notifyConnectionError(String connectionID)
	{
		if (listener != null)
		{
			listener.onConnectionError( connectionID);
		}
	}

	/**
	* Fired when status changes for the underlying connection.
	*/
	public void onStatus(Object connectionID, int statusCode, String description)
	{
		notifyStatus( ( String) (connectionID), statusCode, description);
	}

	/**
	* Notifies the listener of a status message, prefixed with the connection ID.
	*@param connectionID The connection the message is about.
	*@param statusLine The status code.
	*@param description The status message.
	*/
	protected void notifyStatus(String connectionID, int statusLine, String description)
	{
		if (listener != null)
		{
			listener.onStatus( connectionID, statusLine, connectionID + ": " + description);
		}
	}

	@Override
	public void log(int logLevel, String message)
	{
		notifyStatus("0", logLevel, message);
	}

	public void sendToDelegate(Object connectionID, String serverInfo)
	{
		if (delegate != null)
		{
			delegate.onServerInfo( ( String) (connectionID), serverInfo);
		}
	}

	public void sendToDelegateAuth(Object connectionID, byte[] creds, String originalServer, String serverInfo, String dir, boolean[] disallow)
	{
		if (delegate != null)
		{
			delegate.onCredentials( ( String) (connectionID), creds, originalServer, serverInfo, dir, disallow);
		}
	}

	class ConnectionThread extends Thread
	{

		private ServerConnection connection = null;

		public ConnectionThread(ServerConnection connection, boolean daemon)
		{
			super();
			this.connection = connection;
			this. setDaemon( daemon);
		}

		@Override
		public void run()
		{
			runConnection( connection);
		}
	}
}

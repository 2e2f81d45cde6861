package MisaZo;

import java.net.Socket;
import java.util.Vector;

class SslClientSession extends SocketServerBase {

    public static final int MODE_SIMPLE = 1;
    public static final int MODE_SECURE = 2;
    public static final int MODE_STRICT = 3;
    public static final int DEFAULT_TIMEOUT_MS = 1000;
    private static int nextId = 1;
    private EventDispatcher listener;
    private boolean connected;
    private Vector<NameValuePair> headers = new Vector<NameValuePair>();
    private ProgramInfo programInfo = new ProgramInfo();
    private Vector<ValuePair> requiredPairs = new Vector<ValuePair>();
    private SessionVariables sessionVars;
    private int verbosity;

    public SslClientSession(Object config, Object listener) {
        super(config, listener);
        if (listener instanceof EventDispatcher) {
            this.listener = (EventDispatcher) listener;
        } else if (config instanceof EventDispatcher) {
            this.listener = (EventDispatcher) config;
        }
        verbosity = -1;
        connected = false;
        setMode(MODE_SECURE);
    }

    public void openConnection() throws CryptoException {
        if (!connected) {
            initSession();
            try {
                setListening(true);
                connected = true;
            } catch (CryptoException ex) {
                throw new CryptoException(CryptoException.getMessageOf(ex));
            }
        }
    }

    public void disconnect() throws CryptoException {
        shutdown();
    }

    public void addHeader(String name, String value) throws CryptoException {
        if (name == null || name.length() == 0) {
            throw new CryptoException(ErrorMessages.NAME_REQUIRED);
        }

        if (findHeader(name) != null) {
            throw new CryptoException(ErrorMessages.nameExists(name));
        }

        NameValuePair header = new NameValuePair();
        header.name = name;
        header.value = value;
        headers.add(header);
    }

    public void addRequiredPair(String first, String second) throws CryptoException {
        if (first == null || first.length() == 0) {
            throw new CryptoException(ErrorMessages.FIRST_REQUIRED);
        }

        if (second == null || second.length() == 0) {
            throw new CryptoException(ErrorMessages.SECOND_REQUIRED);
        }

        ValuePair pair = new ValuePair();
        pair.first = first;
        pair.second = second;
        requiredPairs.add(pair);
    }

    public String getHeader(String header) {
        if (header != null) {
            NameValuePair found = findHeader(header);
            if (found != null && found.value != null) {
                return found.value;
            }
        }

        return "";
    }

    @Override
    protected String getConfigValue(ConfigLine setting) {
        if (setting.nameEquals("ProgramName")) {
            if (setting.isValueless()) {
                return programInfo.programName + "";
            }

            programInfo.programName = setting.getRawValue();
        } else if (setting.nameEquals("Verbosity")) {
            if (setting.isValueless()) {
                return verbosity + "";
            }

            verbosity = setting.getInt();
        } else {
            return super.getConfigValue(setting);
        }

        return "";
    }

    @Override
    protected void onConnected(String remoteHost, int remotePort,
            String sessionInfo) {
        if (listener != null) {
            listener.fireConnected(remoteHost, remotePort, sessionInfo);
        }
    }

    @Override
    protected void onConnectionRequest(String remoteHost, int remotePort,
            boolean[] accept) {
        accept[0] = true;
        if (listener != null) {
            listener.fireConnectionRequest(remoteHost, remotePort, accept);
        }
    }

    @Override
    protected void onDisconnected(String remoteHost, int remotePort,
            String statusMessage) {
        if (listener != null) {
            listener.fireDisconnected(remoteHost, remotePort, statusMessage);
        }
    }

    @Override
    protected void onError(String remoteHost, int statusCode, String statusMessage) {
        if (listener != null) {
            listener.fireError(remoteHost, statusCode, statusMessage);
        }
    }

    protected void onReceived(String remoteHost, byte[] data) {
        if (listener != null) {
            listener.fireReceived(remoteHost, data);
        }
    }

    protected void onSent(String remoteHost, byte[] data) {
        if (listener != null) {
            listener.fireSent(remoteHost, data);
        }
    }

    public void onSslClientAuthentication(String remoteHost, byte[] certEncoded, String serverHost, String certChain, String statusMessage, boolean[] accept) {
        if (listener != null) {
            listener.fireSSLClientAuthentication(remoteHost, certEncoded, serverHost, certChain, statusMessage, accept);
        }
    }

    @Override
    protected ServerConnection createClient(Socket socket, String remoteHost) {
        SchemaSession handler = new SchemaSession(this, socket, remoteHost);
        if (handler.configure(verbosity)) {
            this.sessions.put(remoteHost, handler);
        }

        synchronized (lock) {
            try {
                handler.start(nextRequestId());
            } catch (SessionException ex) {
                emitLogs(1, remoteHost, 0, CryptoException.getMessageOf(ex), null, null);
            }
        }

        return handler;
    }

    @Override
    public void shutdown() throws CryptoException {
        try {
            super.shutdown();
        } finally {
            synchronized (lock) {
                connected = false;
            }
        }
    }

    public void emitLogs(int level, String remoteHost, int protocolLogCode, String message, String[] fullLog, byte[] binaryLog) {
        if (listener != null) {
            try {
                listener.fireLogs(level, remoteHost, protocolLogCode, message, fullLog, binaryLog);
            } catch (Exception ex) {
            }
        }
    }

    private NameValuePair findHeader(String name) {
        for (NameValuePair h : headers) {
            if (name.equalsIgnoreCase(h.name)) {
                return h;
            }
        }

        return null;
    }

    SessionVariables getSessionVars() {
        return sessionVars;
    }

    NameValuePair[] getHeaders() {
        Vector<NameValuePair> v;
        int i;

        v = (Vector<NameValuePair>) headers.clone();

        NameValuePair[] ret = new NameValuePair[v.size()];
        for (i = 0; i < ret.length; i++) {
            ret[i] = (NameValuePair) v.get(i);
        }

        return ret;
    }

    void checkRequiredPair(String first, String second) throws SessionException {
        for (ValuePair pair : requiredPairs) {
            if (pair.first.equals(first) && pair.second.equals(second)) {
                return;
            }
        }

        throw new SessionException(14, ErrorMessages.pairNotAllowed(first));
    }

    ProgramInfo getProgramInfo() {
        return programInfo;
    }

    private void initSession() {
        sessionVars = new SessionVariables();
        try {
            sessionVars.set("@@SPID", SessionDefaults.SPID);
        } catch (SessionException ex) {
            emitLogs(1, "", 0, CryptoException.getMessageOf(ex), null, null);
        }

        try {
            SeedGenerator.init();
        } catch (Exception ex) {
            emitLogs(1, "", 0, CryptoException.getMessageOf(ex), null, null);
        }
    }

    private short nextRequestId() {
        if (nextId == 0xffff) {
            nextId = 1;
        }

        return (short) (0xffff & nextId++);
    }
}

package MisaZo;

/**
 * Event adapter whose hooks do nothing by default.
 */
class EventAdapter
{
    private SocketClient owner = null;

    public EventAdapter(SocketClient client) {
        owner = client;
    }

    protected void setUp() { }
    
    protected void tearDown()  throws AdapterException { }
    
    public void onStart()  throws AdapterException { }

    public void onStop()  throws AdapterException { }
    
    public void onFinish()  throws AdapterException { }
    
    public void onClose() { }
    
    public void onReset() { }

    /**
     * Calls onClose, then onReset.
     */
    public void closeAndReset() {
        onClose();
        onReset();
    }

    /**
     * @param name a header field's name.
     * @param value a header field's value. 
     */
    public void onHeader(String name, String value) { }
    
    /**
     * @param name a trailer field's name.
     * @param value a trailer field's value. 
     */
    public void onTrailer(String name, String value) { }
}

/*
 * Forwards each chunk delivered to onData to a DataCallback, passing only the bytes; setting a
 * handler switches the base callback on or off, and finish releases before clearing it.
 */
package MisaZo;

class CallbackStream extends DataTransfer {

    DataCallback handler = null;
    
    public CallbackStream(Object level, Object method) {    
        super(level, method);
    }
    
    public void setHandler(DataCallback cb) {
            
        this.handler = cb;
        
        this.setCallbackEnabled(handler != null);
    }

    public void finish() {
        release();
        setHandler(null);
    }

    @Override
    protected void onData(byte[] data, String text, long index, int count) {        
            
        if (handler != null) {
            handler.receive(data);
        }            
    }

	
}

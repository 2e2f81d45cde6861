/*
 * Error-code exception subtype; both constructors forward the code, the message and an optional
 * cause to the superclass.
 */
package MisaZo;

class ProviderException extends ErrorCodeException {

    ProviderException(int errorCode, String message)
    {
        super(errorCode, message);
    }
    
    ProviderException(Throwable cause, int errorCode, String message)
    {
        super(cause, errorCode, message);
    }

}

package MisaZo;

/**
* @exclude
*/
public interface CryptoContext extends BaseContext, ExtendedContext {

}

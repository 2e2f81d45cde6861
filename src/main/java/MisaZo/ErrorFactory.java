package MisaZo;

/** The functions' name for ExceptionFactory. */
public class ErrorFactory extends ExceptionFactory {
}

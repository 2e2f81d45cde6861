package MisaZo;

/** An expression that cannot be evaluated. */
class EvaluationException extends FunctionException {
	EvaluationException(String code, String message) {
		super(code, message);
	}
}

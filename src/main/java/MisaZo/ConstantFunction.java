package MisaZo;

// 
// An implementation of an constant type.
// It just evaluates to the same  value every time.
// 
class ConstantFunction extends ExpressionNode {

	// The type of the constant.
	int kind;
	
	// The value of the constant the function holds.
	private String value;

	// 
	//   Initializes the constant with the starting value.
	// 
	//   @param kind: The type of the constant.
	//   @param value: The value of the constant.
	// 
	//   @param mod: Passed on to the base expression.
	// 
	public ConstantFunction(int kind, String value, int mod) { 
		super(mod);
		this.kind  = kind; 
		this.value = value; 
	}

	@Override
	protected Object evaluate(String[] params) 
			throws EvaluationException {
		return value;
	}

	@Override
	public int getKind() { return kind; }
}

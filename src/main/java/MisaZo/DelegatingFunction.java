/*
 * Function definition that keeps its own name and DataType and hands every evaluation to a
 * FunctionResolver.
 */
package MisaZo;

class DelegatingFunction extends FunctionDefinition {
    
    private FunctionResolver resolver = null;
    private String name = null;
    private DataType type = null;
    
    public DelegatingFunction(String n, String s, int i, int n1, DataType t, FunctionResolver f) {
        super(n, s, i, n1);
        
        name = n;
        resolver = f;
        type = t;
    }
    
    @Override
    public String evaluate(DataRow row, ExpressionParser parser, String[] args, String[] argTypes) throws ConnectorException2 {
        // Arguments pass through unchanged, and both the result and any exception come from the
        // resolver.
        return resolver.evaluate(row, parser, args, argTypes);
    }    
    
    public String getName() {
        return name;
    }
    
    public DataType getType() {
        return type;
    }
}

/*
 * Adapts a FunctionResolver to FunctionDefinition: the name, signature and argument count bounds
 * go to the base constructor, the name and result DataType are also kept for the getters, and
 * evaluate hands every argument straight to the resolver.
 */
package MisaZo;

class DelegatingFunction extends FunctionDefinition {
    
    private FunctionResolver resolver = null;
    private String name = null;
    private DataType type = null;
    
    public DelegatingFunction(String name, String signature, int minArgs, int maxArgs, DataType type, FunctionResolver resolver) {
        super(name, signature, minArgs, maxArgs);
        
        this.name = name;
        this.resolver = resolver;
        this.type = type;
    }
    
    @Override
    public String evaluate(DataRow row, ExpressionParser parser, String[] args, String[] argTypes) throws ConnectorException2 {
        return resolver.evaluate(row, parser, args, argTypes);
    }    
    
    public String getName() {
        return name;
    }
    
    public DataType getType() {
        return type;
    }
}

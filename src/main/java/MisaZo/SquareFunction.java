package MisaZo;

/**
 * The <code>SquareFunction</code> class
 * computes the square of a float expression.
 */
public class SquareFunction extends BaseFunction implements Formatter {

    /**
     * Gets a XML description for this function.
     *
     * @return description for this object.
     */
    public String getDescription() {
        return "<rsb:info title='SQUARE ( float_expression )' desc='Returns the square of the specified float value.'><ns prefix=SqlMath        name=http://www.vendor.example/formatters/string /><input name='float_expression' desc='The expression of type float.' required='true' /><output desc='The square of the specified float value.' xs:type='double'/></rsb:info>";
    }

    /**
     * Returns the square of the first parameter.
     *
     * @param   params  the function parameters
     * @return  the result of an operation.
     */
    @Override
    public String evaluate(String[] params) 
      throws ConnectorException2 {
        if (params.length < 1) {
            throw ErrorFactory.create("SQUARE", "You must set one parameter.");
        }
        double[] values = new double[1];
        if(!ArgumentValidator.tryParse(params[0], values)) {
            ArgumentValidator.fail("SQUARE", params[0]);
        }
        return (values[0] * values[0]) + "";
    }
}

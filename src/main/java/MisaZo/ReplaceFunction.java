/*
 * REPLACE function. getInfo supplies the descriptor, and evaluate requires exactly three
 * arguments. It returns null if any argument is null; otherwise it passes the string to a shared
 * ReplaceFormatter together with the pattern and the replacement.
 */
package MisaZo;

public class ReplaceFunction extends BaseFunction implements Formatter {

    /**
     * One formatter instance is shared by every ReplaceFunction through a static field.
     */
    private static final ReplaceFormatter helper = new ReplaceFormatter();

    public ReplaceFunction() {
    }

    public String getInfo() {

        return "<rsb:info title='REPLACE(string_expression, string_pattern, string_replacement)' desc='Replaces all occurrences of a string with another string.'>" +
                "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
                "<input name='string_expression' desc='The string expression to be searched. Can be a character or binary data type.' req='true' />" +
                "<input name='string_pattern' desc='The substring to be found. Cannot be an empty string.' req='true'/>" +
                "<input name='string_replacement' desc='The replacement string.' req='true'/>" +
                "<output desc='The new string.'/>" +
                "</rsb:info>";
    }

    @Override
    public String evaluate(String[] args) throws ConnectorException2 {

        // A null array or a wrong argument count raises the error built by ErrorFactory under this
        // function's name; REPLACE('a','b') fails here.
        if (args == null || args.length != 3) {
            throw ErrorFactory.create(ConnectorUtils.getFunctionName(this), "You must set three parameters.", new Object[0]);
        }

        // REPLACE(NULL,'a','b') returns null without calling the formatter.
        if (args[0] == null || args[1] == null || args[2] == null) {
            return null;
        }

        return helper.format(args[0], new String[] { args[1], args[2] });
    }
}

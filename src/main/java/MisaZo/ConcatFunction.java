package MisaZo;

public class ConcatFunction extends BaseFunction implements Formatter {

    public java.lang.String getInfo(){
        return "<rsb:info title='CONCAT(string_value1, string_value2 [, string_valueN])' "+
                "desc='Returns the string that is the concatenation of two or more string values.'>" +
                "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
                "<input name='string_value1' desc='The first string to be concatenated.' req=true/>" +
                "<input name='string_value2' desc='The second string to be concatenated.' req=true/>" +
                "<input name='*' desc='The optional additional strings to be concatenated.' />" +
                "<output desc='The concatenated string.' />" +
                "</rsb:info>";
    }

    @Override
    public String evaluate(java.lang.String[] args) throws ConnectorException2 {
        // Joins every argument with an empty separator, so ["ab", "cd", "e"] gives "abcd".
        return ConnectorUtils.join("", args, true);
    }

}

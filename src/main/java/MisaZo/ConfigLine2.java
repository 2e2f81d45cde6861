package MisaZo;

/**
 * Defines methods and properties for working with line based
 * configuration files.  This class is useful for processing
 * configuration lines having a simple "name=value" format.  White
 * space is stripped both before and after the equal sign.  If a name
 * exists with no value, then the line is marked as valueless.</p>
 *<p>
 * Values in double quotes have the quotes stripped.  Passing
 * "true" in the "unescape" constructor parameter causes the class to
 * replace the escape sequences \r, \n and \t with their character
 * equivalents; any other escaped character is kept as is.  A name
 * may carry an index in square brackets.</p>
 */
public class ConfigLine2
{
    // Local config line object properties.
    private String name = "";
    private String value = "";
    private boolean hasNoValue = false;
    private int index = -1;
    private String indexName = "";

    /**
     * Construct a configuration line object.
     *
     * @param line A configuration line to wrap.
     */
    public ConfigLine2(String line)
    {
        this(line, false);
    }

    /**
     * Construct a configuration line object.
     *
     * @param line A configuration line to wrap.
     * @param unescape Set to "true" to replace all escape sequences.
     */
    public ConfigLine2(String line, boolean unescape)
    {
        // Validate the parameters.
        if (line == null || line.length() == 0)
            return;

        // Access the equals sign.
        int equals = line.indexOf("=");
        if (equals == -1)
        {
            this.hasNoValue = true;
            this.name = line.trim();
        }
        else
        {
            // Note the name and value portions.
            this.name = line.substring(0, equals).trim();

            // Note the value.
            if (equals < line.length() - 1)
                this.value = line.substring
                    (equals + 1).trim();

            // Strip any double quotes from the value.
            if (this.value.startsWith("\""))
            {
                // Strip the quotes.
                int openingQuote = 0;
                int closingQuote = this.value.length();
                if (closingQuote > 1 && this.value.charAt(closingQuote - 1) == '"')
                    closingQuote--;
                this.value = this.value.substring
                    (openingQuote + 1, closingQuote);

                // Process any escape sequences if requested.
                if (unescape)
                {
                    // Iterate over characters.  Replace all escape sequences
                    // with their character equivalents.
                    StringBuffer escapedValue = new StringBuffer();
                    for (int i = 0; i < this.value.length(); i++)
                    {
                        // Check for an escape sequence.
                        if (this.value.charAt(i) == '\\' &&
                            i + 1 < this.value.length())
                        {
                            // Replace known escape sequences.
                            i++;
                            if (this.value.charAt(i) == 'r')
                                escapedValue.append('\r');
                            else if (this.value.charAt(i) == 'n')
                                escapedValue.append('\n');
                            else if (this.value.charAt(i) == 't')
                                escapedValue.append('\t');

                            // Use the character after the escape.
                            else
                                escapedValue.append(this.value.charAt(i));
                        }
                        else
                            escapedValue.append(this.value.charAt(i));
                    }

                    // Transfer the new, fixed value.
                    this.value = escapedValue.toString();
                }
            }
        }

        // Process any index reference.
        int openBracket = this.name.indexOf("[");
        if (openBracket != -1)
        {
            // Find the closing bracket.
            int closeBracket = this.name.indexOf("]", openBracket);
            if (closeBracket < 0)
                closeBracket = this.name.length();

            // Note the name and index parts.
            if (closeBracket != openBracket)
                this.indexName = this.name.substring(openBracket + 1,
                                                     closeBracket);

            // Collapse the name.
            this.name = this.name.substring(0, openBracket) +
                (closeBracket == this.name.length() ?
                 "" : this.name.substring(closeBracket + 1));
        }
    }

    /**
     * Get the index.  If the index can't be parsed, then -1 is
     * returned.
     *
     * @return The index.
     */
    public int getIndex()
    {
        // If the index hasn't been derived yet, then parse it.
        if (this.index < 0)
        {
            // Parse the index.
            try { this.index = Integer.parseInt(this.indexName); }
            catch (Exception e) { }
        }
        return this.index;
    }

    /**
     * Check if this line's name matches a specified name.
     *
     * @param name The name to compare to this name.
     * @return Method returns true if this name matches.
     */
    public boolean matchesName(String name)
    {
        return StringUtil3.equalsSafe(this.name, name);
    }

    /**
     * Check if this line has no value and contains only the name.
     *
     * The purpose of this is to allow a caller to perform actions
     * such as reporting back the value of a name when a name is
     * specified with no value.</p>
     *
     * @return Method returns true if this class contains no value.
     */
    public boolean isValueless()
    {
        return this.hasNoValue;
    }

    /**
     * Get the "name" portion of this name/value.</p>
     *
     * @return The "name" portion of this name/value.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Get the "value" portion of this name/value.</p>
     *
     * @return The "value" portion of this name/value.
     */
    public String getValue()
    {
        // Return the value.
        return this.value;
    }

    /**
     * Get the "value" portion of this name/value. No de-reference of
     * the value is performed.</p>
     *
     * @return The "value" portion of this name/value.
     */
    public String getRawValue()
    {
        // Return the value string.
        return this.value;
    }

    /**
     * Get a boolean type value.  "1", "yes" and "true" are true;
     * "0", "no" and "false" are false.</p>
     *
     * @return The boolean value.</p>
     * @throws ValidationException Indicates the value doesn't contain a
     * legal boolean text string as designated above.
     */
    public boolean getBoolean() throws ValidationException
    {
        // Define the return flag.
        boolean flag;

        // Check for "true" property strings.
        String temp = this.value.toLowerCase().trim();
        if (temp.equals("1") || temp.equals("yes") ||
            temp.equals("true"))
        {
            // Set the flag to "true".
            flag = true;
        }
        else if (temp.equals("0") || temp.equals("no") ||
                 temp.equals("false"))
        {
            // Check for "false" property strings.
            flag = false;
        }
        else
        {
            // Toss an exception since the value wasn't understood.
            throw new ValidationException(202,
                "Error parsing boolean value \"" + this.name +
                "\": [" + this.value + "]");
        }

        // Return the boolean object.
        return flag;
    }

    /**
     * Get an integer value.</p>
     *
     * @return The value portion of this name/value.</p>
     * @throws ValidationException Indicates the value doesn't contain
     * a valid integer.
     */
    public int getInt() throws ValidationException
    {
        // Initialize.
        int i = 0;
        String temp = this.value.toLowerCase().trim();
        try
        {
            // Check for a hex value.
            if (temp.startsWith("0x"))
                i = (int)
                    StringUtil3.parseHex(temp.substring(2));
            else

                // Attempt to parse the integer.
                i = Integer.parseInt(temp);
        }
        catch (Exception e)
        {
            throw new ValidationException(202,
                "Error parsing integer value \"" + this.name +
                "\": [" + this.value + "]");
        }
        return i;
    }

    /**
     * Get a long integer value.</p>
     *
     * @return The value portion of this name/value.
     * @throws ValidationException Indicates the value doesn't contain
     * a valid integer.
     */
    public long getLong() throws ValidationException
    {
        // Initialize.
        long l = 0L;
        String temp = this.value.toLowerCase().trim();
        try
        {
            // Check for a hex value.
            if (temp.startsWith("0x"))
                l = StringUtil3.parseHexLong(temp.substring(2));
            else

                // Attempt to parse the integer.
                l = Long.parseLong(temp);
        }
        catch (Exception e)
        {
            throw new ValidationException(202,
                "Error parsing long value \"" + this.name +
                "\": [" + this.value + "]");
        }
        return l;
    }

}

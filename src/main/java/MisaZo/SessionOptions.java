/*
 * Holds a fixed table of three named session options and applies set requests to them by
 * case-insensitive name lookup. setOption acts on the matched option's type code. Code -25 returns
 * a fixed status without a change, and code 104 stores whether the value is ON and returns one of
 * two statuses. Any other code throws. getOption returns the matching entry or null.
 */
package MisaZo;

class SessionOptions
{
    private SessionOption[] options = new SessionOption[3];

    public SessionOptions()
    {
        options[0] = new SessionOption("NO_BROWSETABLE", TypeRegistry.DEFAULT_TYPE);
        options[1] = new SessionOption("XACT_ABORT", TypeRegistry.DEFAULT_TYPE);
        options[2] = new SessionOption("COLLATIONNAME", TypeRegistry.createType((short)128, ValueFactory.create(38735446068L)));
    }

    public short setOption(String name, String value) throws SessionException
    {
        for (SessionOption sessionOption : options)
        {
            if (name.equalsIgnoreCase(sessionOption.getName()))
            {
                switch (sessionOption.getType().typeCode)
                {
                case -25:
                    return (short)249;

                case 104:
                {
                    // Only a case-insensitive 'ON' enables; null, 'OFF' or any other text stores
                    // false.
                    boolean enabled = isOn(value, "ON");
                    sessionOption.setValue(Boolean.valueOf(enabled));
                    return enabled ? (short)185 : (short)186;
                }

                default:
                    throw new SessionException(16, ErrorCodes.UNSUPPORTED_OPTION_TYPE);
                }
            }
        }

        // Reached only when no option name matches.
        throw new SessionException(16, ErrorCodes.UNKNOWN_OPTION);
    }

    public SessionOption getOption(String name)
    {
        for (SessionOption sessionOption : options)
        {
            if (name.equalsIgnoreCase(sessionOption.getName()))
            {
                return sessionOption;
            }
        }

        return null;
    }

    private static boolean isOn(String value, String on)
    {
        return value != null && value.equalsIgnoreCase(on);
    }
}

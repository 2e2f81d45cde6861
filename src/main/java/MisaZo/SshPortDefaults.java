package MisaZo;

/**
 * Defaults for the SSH port.
 */
class SshPortDefaults extends ProtocolDefaults
{

    /**
     * Construct an SSH defaults object.
     */
    public SshPortDefaults()
    {
        // Set the default value.
        defaultPort = 22;
    }

}

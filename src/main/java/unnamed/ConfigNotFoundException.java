package unnamed;

/**
 * A required section is missing from a setting file.
 */
public class ConfigNotFoundException extends ConfigurationException
{
    public ConfigNotFoundException(String s)
    {
        super(s);
    }
}

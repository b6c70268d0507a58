package unnamed;

/**
 * A setting or XML file that cannot be parsed.
 */
public class ConfigurationException extends RuntimeException
{
    public ConfigurationException(String s)
    {
        super(s);
    }
}

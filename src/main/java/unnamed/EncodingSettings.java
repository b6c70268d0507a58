package unnamed;

/**
 * Encoding switches read when the resource bundles initialise.
 */
public class EncodingSettings
{
    /**
     * Public and mutable; it has to be set before the bundles initialise to take effect.
     */
    public static boolean useUtf8 = false;

    private EncodingSettings()
    {
    }
}

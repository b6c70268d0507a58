package unnamed;

/**
 * A dotted version value such as "1.0.2.3".
 */
public class Version
{
    private String versionString;

    public Version(String versionString)
    {
        this.versionString = versionString;
    }

    public final String getVersionString()
    {
        return versionString;
    }
}

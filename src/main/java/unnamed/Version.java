/*
 * Holds a dotted version string and orders two versions by comparing their dot-separated parts as
 * integers from left to right, padding the shorter one with zeros.
 */
package unnamed;

import java.util.StringTokenizer;

/**
 * A dotted version value such as "1.0.2.3". Versions compare part by part as numbers, and a
 * missing part counts as 0.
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

    public final boolean isNewerThan(Version other)
    {
        return compareTo(other) > 0;
    }

    public final boolean isOlderThan(Version other)
    {
        return compareTo(other) < 0;
    }

    private final int compareTo(Version other)
    {
        StringTokenizer a = new StringTokenizer(versionString, ".");
        StringTokenizer b = new StringTokenizer(other.versionString, ".");
        // Runs until both sides are used up, so "1.0" and "1.0.0" compare equal because the
        // missing third part reads as 0.
        while(a.hasMoreTokens() || b.hasMoreTokens())
        {
            // A part that is not an integer makes parseInt throw NumberFormatException out of
            // isNewerThan and isOlderThan.
            int x = a.hasMoreTokens() ? Integer.parseInt(a.nextToken().trim()) : 0;
            int y = b.hasMoreTokens() ? Integer.parseInt(b.nextToken().trim()) : 0;
            if(x != y)
                return x < y ? -1 : 1;
        }
        return 0;
    }
}

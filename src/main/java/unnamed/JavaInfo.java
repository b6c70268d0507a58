/*
 * Reads the unnamed.debug switch and the JVM's vendor and version once, when the class loads.
 */
package unnamed;

public class JavaInfo {
    public static final boolean DEBUG = Boolean.getBoolean("unnamed.debug");
    public static final String vendor = System.getProperty("java.vendor");
    public static final String version = System.getProperty("java.version");
}

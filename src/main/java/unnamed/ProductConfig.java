/*
 * Reads the name, version and platform attributes of a product element into fields that the
 * getters return; load must run first, or all three are null.
 */
package unnamed;

import org.jdom.Element;

/**
 * The "product" section of the autoupdate setting file.
 */
public class ProductConfig
{
    private String name;
    private String version;
    private String platform;

    public ProductConfig()
    {
    }

    public final void load(Element product)
    {
        name = product.getAttributeValue("name");
        version = product.getAttributeValue("version");
        // Falls back to the JVM's os.name when the attribute is absent.
        platform = product.getAttributeValue("platform", System.getProperty("os.name"));
    }

    public final String getName()
    {
        return name;
    }

    public final String getVersion()
    {
        return version;
    }

    public final String getPlatform()
    {
        return platform;
    }
}

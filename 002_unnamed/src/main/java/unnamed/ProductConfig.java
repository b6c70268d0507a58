package unnamed;

import org.jdom.Element;

/**
 * The "product" section of the autoupdate setting file.
 */
public class ProductConfig
{
    private String version;

    public ProductConfig()
    {
    }

    public final void load(Element product)
    {
        version = product.getAttributeValue("version");
    }

    public final String getVersion()
    {
        return version;
    }
}

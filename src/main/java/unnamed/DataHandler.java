package unnamed;

/**
 * Handed to an XmlListFile with its file.
 */
public interface DataHandler
{
}

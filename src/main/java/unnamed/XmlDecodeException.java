/*
 * Checked exception carrying the message of a failed XML parse.
 */
package unnamed;

public class XmlDecodeException extends Exception
{
	public XmlDecodeException(String message)
	{
		super(message);
	}
}

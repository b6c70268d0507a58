/*
 * Parses server XML replies whose root holds a Reply element; the first child of Reply, OK or Err,
 * decides the outcome.
 */
package unnamed;

import java.io.InputStream;
import java.io.StringReader;

public abstract class Reply
{
	public static final String parseErrorMessage(String xmlResponse)
	{
		StringReader stringReader = new StringReader(xmlResponse);
		try
		{
			XmlElement reply = XmlDecoderHelper.getFirstChild(XmlDecoderBase.parseReader(stringReader));
			XmlDecoderHelper.checkTagName(reply, "Reply");

			XmlElement status = XmlDecoderHelper.getFirstChild(reply);
			// Returns the Err text, null when the first child is anything else such as OK, or the
			// exception message if parsing fails.
			if ("Err".equals(XmlDecoderHelper.getTagName(status)))
			{
				// server error message
				return XmlDecoderHelper.getStringTag(status, "Err");
			}
		}
		catch (Exception e)
		{
			return e.getMessage();
		}
		return null;
	}

	public static final Reply parse(InputStream inStream)
	{
		try
		{
			XmlElement reply = XmlDecoderHelper.getFirstChild(XmlDecoderBase.parseStream(inStream));
			XmlDecoderHelper.checkTagName(reply, "Reply");

			XmlElement element = XmlDecoderHelper.getFirstChild(reply);
			if ("OK".equals(XmlDecoderHelper.getTagName(element)))
			{
				return new OkReply();
			}
			else if ("Err".equals(XmlDecoderHelper.getTagName(element)))
			{
				// The error text is taken from Err's first child element.
				element = XmlDecoderHelper.getFirstChild(element);
				return new ErrorReply(element.getText());
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

		// Reached for unknown tags and after any exception, so callers always get a Reply object.
		return new ErrorReply("[" + "Reply" + ".parse] " + "Unknown error");
	}
}

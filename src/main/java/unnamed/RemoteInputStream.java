package unnamed;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a list reply of the backup server. A reply that is a &lt;Reply&gt; element instead
 * of a list ends in an IOException with the server's message.
 */
public class RemoteInputStream extends FilterInputStream
{
	public RemoteInputStream(InputStream in) throws IOException
	{
		super(new BufferedInputStream(in));
		// Without the mark, reset could not rewind the 7 peeked bytes for the reader.
		this.in.mark(8192);
		byte[] head = new byte[7];
		// A stream under 7 bytes fails the check below and passes through unchanged.
		int n = this.in.readNBytes(head, 0, head.length);
		this.in.reset();
		if ("<Reply>".equals(new String(head, 0, n, "UTF-8")))
		{
			throw new IOException(Reply.parse(this.in).toString());
		}
	}
}

package unnamed;

import java.io.InputStream;

/**
 * A file opened through NixUtil.
 */
public class FileHandle
{
	/**
	 * A public field; the handle has no close, so the stream is closed by whoever reads it.
	 */
	public InputStream input;

	public FileHandle(InputStream input)
	{
		this.input = input;
	}
}

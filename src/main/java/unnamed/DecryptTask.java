package unnamed;

import java.io.File;

/**
 * A decrypt run of the client: its context, the listener it reports to and the folder it
 * decrypts from.
 */
public class DecryptTask
{
	protected ResourceRegistry context;
	protected DecryptListener listener;
	/**
	 * The constructor does not set this, so it stays null until a subclass or caller assigns it.
	 */
	protected File sourceDir;

	public DecryptTask(ResourceRegistry rr, DecryptListener listener)
	{
		this.context = rr;
		this.listener = listener;
	}
}

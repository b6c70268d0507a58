package unnamed;

import java.awt.Dialog;

/**
 * The interrupted flag of a decrypt: a user interrupt on the dispatcher sets it.
 */
public class InterruptState
{
	volatile boolean interrupted = false;

	/**
	 * A null dispatcher adds no listener, so nothing here sets the flag.
	 */
	public InterruptState(DecryptEventDispatcher dispatcher, String name, Dialog parent)
	{
		if (dispatcher != null)
			dispatcher.addListener(new InterruptFlagListener(this));
	}
}

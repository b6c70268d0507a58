/*
 * Decryption listener that records a user interrupt by setting interrupted on a shared
 * InterruptState object.
 */
package unnamed;

class InterruptFlagListener extends DecryptListenerAdapter
{

	InterruptFlagListener(InterruptState interruptstate)
	{
		state = interruptstate;
	}

	public final void doUserInterrupted(LogMessage logmessage)
	{
		state.interrupted = true;
	}

	private final InterruptState state;
}

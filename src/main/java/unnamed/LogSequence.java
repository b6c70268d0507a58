package unnamed;

/**
 * Sequence numbers of replicated log files: 0 to 0x7FFF, then 0 again (-1 marks a plain file).
 */
public class LogSequence
{
	public static short nextSequence(short sequence)
	{
		// Keeps 15 bits: 0x7FFF becomes 0, and -1 also becomes 0.
		return (short) ((sequence + 1) & 0x7FFF);
	}
}

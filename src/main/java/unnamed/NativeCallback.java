package unnamed;

/**
 * Receives the messages of the native file and security listings.
 */
public interface NativeCallback
{
	/**
	 * Messages are taken as any Object, not only as text.
	 */
	public void fireInfoEvent(Object info);

	public void fireWarnEvent(Object info);

	public void fireErrorEvent(Object info);

	public void fireFileErrorEvent(String filePath, String previousFilePath);
}

package unnamed;

import java.util.EventListener;

/**
 * Listener of the shadow-copy scan messages of EventSupport.
 */
public interface ShadowEventListener extends EventListener
{
	/**
	 * Every scan message reaches the listener through one of these four calls.
	 */
	public void onInfo(LogMessage msg);
	public void onWarn(LogMessage msg);
	public void onError(LogMessage msg);
	public void onFileError(String filePath, String previousFilePath);
}

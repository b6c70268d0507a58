/*
 * Shows backup events in a ProgressDialog: log lines go to its log area, messages to its labels
 * and progress to its bar.
 */
package unnamed;

class ProgressListener extends BackupEventAdapter
{
	private final ProgressDialog owner;

	ProgressListener(ProgressDialog parent)
	{
		owner = parent;
	}

	public final void onReset(LogMessage l)
	{
	}

	public final void doLogInfo(LogMessage l)
	{
		owner.appendLog(l.toString());
	}

	public final void doLogWarn(LogMessage l)
	{
		owner.appendLog(l.toString());
	}

	public final void doLogError(LogMessage l)
	{
		Object msg = l.getValue();
		// For an exception payload only its message text is appended.
		String msgStr = msg instanceof Exception ? ((Exception)msg).getMessage() : l.toString();
		owner.appendLog(msgStr);
	}

	public final void onMessage(LogMessage message)
	{
		// Empty messages leave the last label text in place.
		if ("".equals(message.toString()))
		{
			return;
		}

		owner.messageLabel.setText(message.toString());
	}

	public final void onSubMessage(LogMessage subMessage)
	{
		owner.subMessageLabel.setText(subMessage.toString());
	}

	public final void onProgress(LogMessage progress)
	{
		if (!(progress.getValue() instanceof Float))
		{
			return;
		}

		// Expects a fraction: 0.375 becomes 37.5, which the cast truncates to 37.
		float percent = ((Float)progress.getValue()).floatValue() * 100;

		owner.progressBar.setValue((int)percent);
	}
}

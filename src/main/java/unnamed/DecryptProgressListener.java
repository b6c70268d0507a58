/*
 * Bridges a decrypt run and a RestoreMonitor in both directions. The constructor registers a
 * ProgressListener for the window's progress dialog when one exists. It also registers an adapter
 * that turns a stop by the user or by the scheduler into fireUserInterrupted on the window's
 * dispatcher. The overridden callbacks forward start, save target, file name, percent, decrypted
 * files and status to the monitor's event.
 */
package unnamed;

/**
 * Carries the decrypt events of a restore to its monitor's event, where the progress window
 * listens, and a stop read by the monitor back to the decrypt as a user interrupt.
 */
class DecryptProgressListener extends DecryptListenerAdapter
{
	private final DecryptDialog panel;
	private final RestoreMonitor monitor;

	DecryptProgressListener(DecryptDialog panel, RestoreMonitor monitor)
	{
		this.panel = panel;
		this.monitor = monitor;
		// The dispatcher is read once here and captured by the anonymous listener, so the window's
		// dispatcher must be set before this object is built; a later change is not seen.
		final DecryptEventDispatcher dispatcher = panel.dispatcher;
		if (panel.progressDialog != null)
			monitor.addListener(new ProgressListener(panel.progressDialog));
		monitor.addListener(new BackupEventAdapter() {
			public void onStopByUser(LogMessage msg)
			{
				dispatcher.fireUserInterrupted(msg.getValue());
			}

			public void onStopByScheduler(LogMessage msg)
			{
				dispatcher.fireUserInterrupted(msg.getValue());
			}
		});
	}

	public final void doStartDecrypt(LogMessage msg)
	{
		monitor.getEvent().fireShowMainWindowStatus(ResourceRegistry.getResources().formatMessage("DECRYPT_VERSION", msg.getValue()));
	}

	public final void doSetSaveTo(LogMessage msg)
	{
		monitor.getEvent().fireLogInfoEvent(ResourceRegistry.getResources().formatMessage("DECRYPT_SAVE_TO", msg.getValue()));
	}

	public final void doSetCurrentFilename(LogMessage msg)
	{
		monitor.getEvent().fireShowLocalCurrentStatus(msg.getValue());
	}

	public final void doProgress(LogMessage msg)
	{
		monitor.getEvent().fireShowLocalPercentStatusEvent(msg.getValue());
	}

	public final void doFileDecrypted(LogMessage msg)
	{
		monitor.getEvent().fireLogInfoEvent(msg.getValue());
	}

	public final void doShowStatus(LogMessage msg)
	{
		// The status goes to the window's label as the message's toString and to the log as its
		// value.
		panel.statusLabel.setText(msg.toString());
		monitor.getEvent().fireLogInfoEvent(msg.getValue());
	}
}

/*
 * Runs one restore for a DecryptDialog on its own thread. It disables the dialog's input, creates
 * a fresh dispatcher with a progress listener, starts a restore monitor, and runs a RestoreTask
 * with the entered password and an optional save path. In finally it detaches the listener, clears
 * the dispatcher, stops the monitor and re-enables input.
 */
package unnamed;

class RestoreRunThread extends Thread
{

  private final DecryptDialog panel;

  RestoreRunThread(DecryptDialog panel) {
    this.panel = panel;
  }

    public final void run()
    {
        panel.setInputEnabled(false);
        //save file path
        String saveFilePath = "";
        // An empty save path is passed on when the save-to-file box is unchecked.
        if (panel.saveToFileCheckBox.isSelected())
        {
            saveFilePath = panel.savePathField.getText();
        }
        panel.dispatcher = new DecryptEventDispatcher();

        ResourceRegistry context = Branding.getLicenseInfo();

        RestoreMonitor monitor = new RestoreMonitor( (panel.backupSet.getId()),
                                                    BackupJob.getCurrent(),
                                                    context);

        DecryptProgressListener progressListener = new DecryptProgressListener(panel, monitor);
        panel.dispatcher.addListener(progressListener);
        try
        {
            if (monitor != null)
            {
                monitor.startMonitor();
            }

            RestoreTask restore = new RestoreTask(context, panel.backupSet, new String(panel.passwordField.getPassword()),
                                  saveFilePath, panel.dispatcher, panel);
            restore.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failure is printed and shown as status text through the dispatcher, before finally
            // clears that dispatcher.
            panel.dispatcher.fireShowStatus(e.getMessage());
        }
        finally
        {
            panel.dispatcher.removeListener(progressListener);
            // The dispatcher is cleared only after its listener is removed, leaving the dialog
            // with no dispatcher until the next run.
            panel.dispatcher = null;
            if (monitor != null)
            {
                monitor.stopMonitor();
            }
            panel.setInputEnabled(true);
        }
    }
}

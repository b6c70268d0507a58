/*
 * Runs one install of the patch the owning UpdateManager last found, with its job-running flag
 * raised throughout. The install-succeeded flag and the last message are reset first, so
 * afterwards they describe only this run: true on success, or else a busy notice or the
 * exception's text.
 */
package unnamed;

/**
 * Background job that installs the downloaded patch on the client's request.
 */
class ManualInstallTask implements Runnable {
    private final UpdateManager owner;

    ManualInstallTask(UpdateManager owner, UpdateManagerAccessor accessor) {
        this.owner = owner;
    }

    public final void run() {
        UpdateManager.setJobRunning(owner, true);
        UpdateManager.setInstallSucceeded(owner, false);
        UpdateManager.setLastMessage(owner, "");
        try {
            UpdateManager.getLogger(owner).info("Manual Install Started");
            // With install disabled nothing is tried: the flags stay cleared, and the completion
            // line is still logged.
            if (UpdateManager.installEnabledOf(owner)) {
                Settings settings = UpdateManager.getSettings(owner);
                String from = settings.getCurrentVersion();
                String latest = UpdateManager.historyManagerOf(owner).getLatestVersion();
                String version = UpdateManager.getLatestUpdate(owner).getVersion(true);
                try {
                    // The patch goes from the version in the current settings, against the
                    // history's latest version, to the found update's version.
                    if (owner.installPatch(from, latest, version)) {
                        owner.dumpUpdateSuccessMessage();
                        // After a success the pending-update flags are cleared, so a later run
                        // with install disabled does nothing.
                        UpdateManager.setInstallEnabled(owner, false);
                        UpdateManager.setUpdateMatched(owner, false);
                        UpdateManager.setForceUpdate(owner, false);
                        UpdateManager.setInstallSucceeded(owner, true);
                    } else {
                        UpdateManager.setLastMessage(owner, "The product is busy, install postponed");
                    }
                } catch (FileEngagedException e) {
                    UpdateManager.setLastMessage(owner, e.toString());
                    UpdateManager.handleFileEngaged(owner, e);
                }
            }
            UpdateManager.getLogger(owner).info("Manual Install Completed");
        } catch (Exception e) {
            UpdateManager.setLastMessage(owner, e.toString());
            UpdateManager.getLogger(owner).error((new StringBuffer("Manual Install Exception:  ")).append(e).toString());
        }
        UpdateManager.setJobRunning(owner, false);
    }
}

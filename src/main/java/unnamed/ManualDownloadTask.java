/*
 * Performs one manual patch download for an UpdateManager, reporting state only through that
 * manager's static accessors. It marks the job running, clears the success flag and version text,
 * and downloads the latest update's data file to its local file. It then disables download and
 * enables install. Any exception goes into the version text and the log instead of escaping, and
 * the running flag is cleared on both paths.
 */
package unnamed;

class ManualDownloadTask implements Runnable {
    private final UpdateManager owner;

    private ManualDownloadTask(UpdateManager owner) {
        this.owner = owner;
    }

    public final void run() {
        UpdateManager.setJobRunning(owner, true);
        // Cleared so that a failed run never reports success. It is set again only
        // after a successful download.
        UpdateManager.setDownloadSucceeded(owner, false);
        UpdateManager.setVersionText(owner, "");
        try {
            UpdateManager.getLogger(owner).info("Manual Download Started");

            String protocol = UpdateManager.getSettings(owner).getNetwork().getProtocol();
            String domain = UpdateManager.getSettings(owner).getNetwork().getHost();
            String path = UpdateManager.getLatestUpdate(owner).getDataFile().getPath();
            // The assembled URL is used only for the debug log; the download call itself receives
            // just the server path.
            String downloadUrl = (new StringBuffer(String.valueOf(protocol))).append("://").append(domain)
                    .append(path).toString();
            String localPatchFile = UpdateManager.getLatestUpdate(owner).getLocalFile(true);
            UpdateManager.getLogger(owner)
                    .debug((new StringBuffer("Download patch from URL: ")).append(downloadUrl).toString());
            UpdateManager.getDownloadAnt(owner).download(localPatchFile, path);
            UpdateManager.setDownloadEnabled(owner, false);
            UpdateManager.setInstallEnabled(owner, true);
            UpdateManager.setDownloadSucceeded(owner, true);
            UpdateManager.getLogger(owner).info("Manual Download Completed");
        } catch (Exception e) {
            UpdateManager.setVersionText(owner, e.toString());
            UpdateManager.getLogger(owner)
                    .error((new StringBuffer("Manual Install Exception:  ")).append(e).toString());
        }
        UpdateManager.setJobRunning(owner, false);
    }

    ManualDownloadTask(UpdateManager owner, UpdateManagerAccessor accessor) {
        this(owner);
    }
}

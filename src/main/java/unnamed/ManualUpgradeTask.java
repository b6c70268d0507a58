package unnamed;

/**
 * Background job that moves the product up its history to a version on the client's request.
 */
class ManualUpgradeTask implements Runnable {
    private final UpdateManager owner;
    private final String version;

    ManualUpgradeTask(UpdateManager owner, String version) {
        this.owner = owner;
        this.version = version;
    }

    public final void run() {
        UpdateManager.setJobRunning(owner, true);
        // Cleared first, so a thrown exception leaves it false; otherwise it takes the result of
        // upgradeTo.
        UpdateManager.setUpgradeSucceeded(owner, false);
        try {
            UpdateManager.setUpgradeSucceeded(owner, owner.upgradeTo(version));
        } catch (Exception e) {
            UpdateManager.setLastMessage(owner, e.toString());
            UpdateManager.getLogger(owner).error((new StringBuffer("Manual Upgrade Exception:  ")).append(e).toString());
        }
        // Reached after any Exception, but an Error skips it.
        UpdateManager.setJobRunning(owner, false);
    }
}

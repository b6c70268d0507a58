/*
 * Runs one downgrade on the owning UpdateManager with its job-running flag raised for the whole
 * call. The downgrade-succeeded flag is left with the call's result, or false when the call
 * throws.
 */
package unnamed;

/**
 * Background job that moves the product down its history to a version on the client's request.
 */
class ManualDowngradeTask implements Runnable {
    private final UpdateManager owner;
    private final String version;

    ManualDowngradeTask(UpdateManager owner, String version) {
        this.owner = owner;
        this.version = version;
    }

    public final void run() {
        UpdateManager.setJobRunning(owner, true);
        // Reset first, so a thrown exception leaves false and not an earlier run's result.
        UpdateManager.setDowngradeSucceeded(owner, false);
        try {
            UpdateManager.setDowngradeSucceeded(owner, owner.downgradeTo(version));
        } catch (Exception e) {
            UpdateManager.setLastMessage(owner, e.toString());
            UpdateManager.getLogger(owner).error((new StringBuffer("Manual Downgrade Exception:  ")).append(e).toString());
        }
        UpdateManager.setJobRunning(owner, false);
    }
}

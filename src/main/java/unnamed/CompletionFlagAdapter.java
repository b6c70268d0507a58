/*
 * Sets the owning task's completed flag when markCompleted is called, ignoring the message passed
 * in.
 */
package unnamed;

class CompletionFlagAdapter extends BackupEventAdapter {
    private final TrackedTask flagOwner;

    CompletionFlagAdapter(TrackedTask owner) {
        flagOwner = owner;
    }

    public final void markCompleted(LogMessage e) {
        flagOwner.completed = true;
    }
}

package unnamed;

/**
 * Starts the given thread, waits for it to end and then marks the dialog finished.
 */
class ThreadJoinWaiter extends Thread {
    private final Thread thread;
    private final ProgressDialog dialog;

    ThreadJoinWaiter(ProgressDialog host, Thread t) {
        dialog = host;
        thread = t;
    }

    public final void run() {
        try {
            // start
            thread.start();

            // wait
            thread.join();

            // notify completion
            dialog.statusLabel.setText(" ");
            // Not reached if the join is interrupted, because every exception is swallowed.
            dialog.setFinished(true);
        } catch (Exception e) {
        }
    }
}

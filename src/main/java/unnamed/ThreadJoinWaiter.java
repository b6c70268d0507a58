package unnamed;

import javax.swing.SwingUtilities;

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

            // notify completion, on the event dispatch thread
            // Not reached if the join is interrupted, because every exception is swallowed.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.statusLabel.setText(" ");
                    dialog.setFinished(true);
                }
            });
        } catch (Exception e) {
        }
    }
}

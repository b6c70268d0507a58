/*
 * Declares six callbacks, each receiving the BackupItem concerned, for a task's prepare, done,
 * abort, next, validate and interrupt events.
 */
package unnamed;

import java.util.EventListener;

public interface TaskListener extends EventListener{
  public void onPrepare(BackupItem item);

  public void onDone(BackupItem item);

  public void onAbort(BackupItem item);

  public void onNext(BackupItem item);

  public void onValidate(BackupItem item);

  public void onInterrupt(BackupItem item);
}

package unnamed;

import java.util.EventListener;

/**
 * Every callback receives the backup item the event concerns.
 */
public interface TaskListener extends EventListener{
  public void onPrepare(BackupItem deletedItem);

  public void onDone(BackupItem deletedItem);

  public void onAbort(BackupItem deletedItem);

  public void onNext(BackupItem deletedItem);

  public void onValidate(BackupItem deletedItem);

  public void onInterrupt(BackupItem deletedItem);
}

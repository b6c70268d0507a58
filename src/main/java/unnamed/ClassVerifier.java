/*
 * Extends BackupSetTask with four checks, each of which builds one kind of task object from empty
 * strings, a zero count and the inherited registry, then hands that object's runtime class to the
 * matching check method of the base class. The constructor only forwards its arguments to the base
 * class. Each method declares the checked exceptions its construction and check can throw, so
 * callers must handle or propagate them; the database check is the only one that also declares
 * crypto exceptions and BackupException.
 */
package unnamed;

import com.ixdaria.afc.crypto.lite.javax.crypto.NoSuchPaddingException;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class ClassVerifier extends BackupSetTask {
    public ClassVerifier(BackupProfile bset, BackupSetEvent listener, BackupProfile container, String BackupSetPath,
                         LocalBackupSettings setting, SequenceCounter counter, ResourceRegistry rr, String productUid) {

        super(bset, listener, container, BackupSetPath, setting, counter, rr, productUid);
    }

    /**
     * The task object only serves to supply its runtime class, and this method keeps no reference
     * to it after the check.
     */
    protected final void verifyDatabaseTaskClass()
            throws NoSuchPaddingException, IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException,
            BackupException  {
        // instantiate the task and pass its class to the base check
        DatabaseTask task = new DatabaseTask("", "", "", "", 0, getRegistry());

        checkDatabaseTask(task.getClass());
    }

    /**
     * The file system check declares IOException, where the Outlook and module checks declare
     * ClassNotFoundException instead.
     */
    protected final void verifyFileSystemTaskClass()
            throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException {
        // instantiate the task and pass its class to the base check
        FileSystemTask task = new FileSystemTask("", "", "", "", 0, getRegistry());

        checkFileSystemTask(task.getClass());
    }

    protected final void verifyOutlookTaskClass()
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException {
        // instantiate the task and pass its class to the base check
        OutlookTask task = new OutlookTask("", "", "", "", 0, getRegistry());

        checkOutlookTask(task.getClass());
    }

    /**
     * Follows the same pattern as the three checks above, building a ModuleTask from empty strings
     * and a zero count and checking its runtime class.
     */
    protected final void verifyModuleTaskClass()
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException {
        ModuleTask task = new ModuleTask("", "", "", "", 0, getRegistry());

        checkModuleTask(task.getClass());
    }
}

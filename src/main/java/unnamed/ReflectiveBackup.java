/*
 * Backup set task whose four file steps each build a throwaway item of one type only to get its
 * Class object. Each step then passes that class to the matching process method of the base task.
 * The placeholder arguments, empty strings and zero, are used for nothing else here.
 */
package unnamed;

import com.ixdaria.afc.crypto.lite.javax.crypto.NoSuchPaddingException;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class ReflectiveBackup extends BackupSetTask
{
	public ReflectiveBackup(BackupProfile container, BackupSetEvent event, BackupProfile backupSet, String jobId, LocalBackupSettings settings, SequenceCounter sequence, ResourceRegistry registry, String backupSetName)
	{
		super(container, event, backupSet, jobId, settings, sequence, registry, backupSetName);
	}

	protected final void runEncryptedFileStep() throws NoSuchPaddingException, IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, BackupException
	{
		// getClass on an instance created with new of exactly that type yields that type's own
		// Class, never a subclass, so clazz is EncryptedFileItem's class; the same holds for the
		// stream, index and summary steps below.
		Class clazz = new EncryptedFileItem("", "", "", "", 0, getResourceRegistry()).getClass();
		processEncryptedFiles(clazz);
	}

	protected final void runStreamFileStep() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		Class clazz = new StreamFileItem("", "", "", "", 0, getResourceRegistry()).getClass();
		processStreamFiles(clazz);
	}

	protected final void runIndexFileStep() throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		Class clazz = new IndexFileItem("", "", "", "", 0, getResourceRegistry()).getClass();
		processIndexFiles(clazz);
	}

	protected final void runSummaryFileStep() throws ClassNotFoundException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		Class clazz = new SummaryFileItem("", "", "", "", 0, getResourceRegistry()).getClass();
		processSummaryFiles(clazz);
	}
}

package unnamed;

import java.lang.reflect.InvocationTargetException;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * A task of a backup set that sends the set's items to the backup server step by step; each step
 * names the request class of its items, which is made here by reflection and sent. Its runner
 * watches the set's stop file, and JobStatusListener keeps the status and ends the task on a stop.
 */
public class BackupSetTask extends BackupJob
{
	static ObcRes resources = ResourceRegistry.getResources();

	/**
	 * Used as the message of the InterruptedException that send throws after a stop.
	 */
	String status = "BS_STOP_SUCCESS";
	/**
	 * Checked by send before each item, and by run before it reports an error.
	 */
	boolean stopRequested = false;
	JobRunner runner;
	ProgressLogger progressLogger;
	private String jobId;
	private SequenceCounter sequence;
	private ResourceRegistry registry;

	public BackupSetTask(BackupProfile container, BackupSetEvent event, BackupProfile backupSet, String jobId, LocalBackupSettings settings, SequenceCounter sequence, ResourceRegistry registry, String backupSetName)
	{
		super(backupSet, event);
		this.jobId = jobId;
		this.sequence = sequence;
		this.registry = registry;
		event.addListener(new JobStatusListener(this));
		// The runner gets a new event of its own, not the one passed in.
		runner = new JobRunner(backupSet, new BackupSetEvent(), this);
	}

	/**
	 * Runs the steps in order until a stop is asked for; a step that the server refuses is an error.
	 */
	public void run()
	{
		// Checks first, then the four file steps; the first exception skips every later step.
		try
		{
			verifyDatabaseTaskClass();
			verifyFileSystemTaskClass();
			verifyOutlookTaskClass();
			verifyModuleTaskClass();
			runEncryptedFileStep();
			runStreamFileStep();
			runIndexFileStep();
			runSummaryFileStep();
		}
		catch (Exception e)
		{
			// After a stop, the exception that ended the steps is not reported.
			if (!stopRequested)
				getEventNotifier(this).fireLogErrorEvent(e);
		}
	}

	/**
	 * Each step is empty here; a subclass can override it.
	 */
	protected void verifyDatabaseTaskClass() throws Exception
	{
	}

	protected void verifyFileSystemTaskClass() throws Exception
	{
	}

	protected void verifyOutlookTaskClass() throws Exception
	{
	}

	protected void verifyModuleTaskClass() throws Exception
	{
	}

	protected void runEncryptedFileStep() throws Exception
	{
	}

	protected void runStreamFileStep() throws Exception
	{
	}

	protected void runIndexFileStep() throws Exception
	{
	}

	protected void runSummaryFileStep() throws Exception
	{
	}

	protected final ResourceRegistry getRegistry()
	{
		return registry;
	}

	protected final ResourceRegistry getResourceRegistry()
	{
		return registry;
	}

	/**
	 * All eight check and process methods only send the given class; they differ in name alone.
	 */
	protected final void checkDatabaseTask(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	protected final void checkFileSystemTask(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	protected final void checkOutlookTask(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	protected final void checkModuleTask(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	protected final void processEncryptedFiles(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	protected final void processStreamFiles(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	protected final void processIndexFiles(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	protected final void processSummaryFiles(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		send(itemClass);
	}

	/**
	 * Makes the item of the step for this set and job and sends it; a stop asked for ends the task
	 * before it.
	 */
	private final void send(Class itemClass) throws IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException
	{
		if (stopRequested)
			throw new InterruptedException(status);
		// The item class needs a public constructor (String, String, String, String, int,
		// ResourceRegistry); it gets two empty strings, the set id, the job id and the next
		// sequence number.
		BackupLogTask item = (BackupLogTask) itemClass.getConstructor(new Class[] { String.class, String.class, String.class, String.class, Integer.TYPE, ResourceRegistry.class })
			.newInstance(new Object[] { "", "", getProfile(this).getId(), jobId, new Integer(sequence.nextSequence()), registry });
		// The task goes on after a refused item.
		if (!item.send(getEventNotifier(this)))
			getEventNotifier(this).fireLogErrorEvent(resources.formatMessage("BS_TASK_STEP_FAILED", itemClass.getName()));
	}
}

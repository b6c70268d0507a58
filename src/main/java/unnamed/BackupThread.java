/*
 * Runs one backup set on its own thread. It picks a log job and a data job by the profile's
 * application type and registers the set as running. It then runs the log job and, unless
 * interrupted, the data job, and unregisters the set at the end. Both jobs get the same session,
 * set id, timestamp, database type and event; only the data job also gets the log directory. The
 * shared state it changes is BackupSetUtils' saved configuration, tracker and running-event map,
 * and it refreshes the buttons after each change to that map.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

class BackupThread extends Thread
{

	private final BackupProfile backupSetConfig;

	private final ResourceRegistry session;

	private final String backupSetId;

	private final String timestamp;

	private final String databaseType;

	private final BackupSetEvent event;

	private final String logDir;

	BackupThread(BackupProfile backupSetConfig, ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event, String logDir)
	{
		this.backupSetConfig = backupSetConfig;
		this.session = session;
		this.backupSetId = backupSetId;
		this.timestamp = timestamp;
		this.databaseType = databaseType;
		this.event = event;
		this.logDir = logDir;
	}

	public final void run()
	{
		try
		{
			BackupJob log_backup_job = null;
			BackupJob data_backup_job = null;
			// An application type that matches none of the seven strings leaves both jobs null, so
			// the run does nothing: nothing is saved, nothing is tracked and no error is shown.
			String application_type = backupSetConfig.getApplicationType();
			if ("Lotus Domino".equals(application_type))
			{
				log_backup_job = new LotusDominoLogBackupJob(session, backupSetId, timestamp, databaseType, event);
				data_backup_job = new LotusDominoDataBackupJob(session, backupSetId, timestamp, databaseType, event, logDir);
			}
			else if ("Lotus Notes".equals(application_type))
			{
				log_backup_job = new LotusNotesLogBackupJob(session, backupSetId, timestamp, databaseType, event);
				data_backup_job = new LotusNotesDataBackupJob(session, backupSetId, timestamp, databaseType, event, logDir);
			}
			else if ("Microsoft Exchange Server".equals(application_type))
			{
				log_backup_job = new ExchangeLogBackupJob(session, backupSetId, timestamp, databaseType, event);
				data_backup_job = new ExchangeDataBackupJob(session, backupSetId, timestamp, databaseType, event, logDir);
			}
			else if ("Microsoft SQL Server".equals(application_type))
			{
				log_backup_job = new SqlServerLogBackupJob(session, backupSetId, timestamp, databaseType, event);
				data_backup_job = new SqlServerDataBackupJob(session, backupSetId, timestamp, databaseType, event, logDir);
			}
			else if ("MySQL".equals(application_type))
			{
				log_backup_job = new MySqlLogBackupJob(session, backupSetId, timestamp, databaseType, event);
				data_backup_job = new MySqlDataBackupJob(session, backupSetId, timestamp, databaseType, event, logDir);
			}
			else if ("Oracle Database Server".equals(application_type))
			{
				log_backup_job = new OracleLogBackupJob(session, backupSetId, timestamp, databaseType, event);
				data_backup_job = new OracleDataBackupJob(session, backupSetId, timestamp, databaseType, event, logDir);
			}
			else if ("System State".equals(application_type))
			{
				log_backup_job = new SystemStateLogBackupJob(session, backupSetId, timestamp, databaseType, event);
				data_backup_job = new SystemStateDataBackupJob(session, backupSetId, timestamp, databaseType, event, logDir);
			}

			if ((log_backup_job != null) && (data_backup_job != null))
			{
				// The configuration is saved before the set is marked running, so if the save
				// throws, the set is never registered and the finally block below is not reached.
				BackupSetUtils.saveConfiguration();

				BackupSetUtils.backupSetTracker.markRunning(backupSetId);

				// The event is stored under the set id for the length of the run, and the finally
				// block removes it again.
				BackupSetUtils.getRunningEvents().put(backupSetId, event);
				BackupSetUtils.updateButtons();
				try
				{
					log_backup_job.run();

					// The data job starts only after the log job's run returns, unless the set's
					// BackupWatcher has interrupted the run.
					if (!isInterrupted())
						data_backup_job.run();
				}
				finally
				{
					// Also when either job throws, the set is no longer registered and marked
					// running.
					BackupSetUtils.getRunningEvents().remove(backupSetId);
					BackupSetUtils.updateButtons();

					BackupSetUtils.backupSetTracker.markFinished(backupSetId);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from building the jobs, from setup or from either job ends here as an
			// error message and is not rethrown, so code that joins this thread sees no failure.
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}

}

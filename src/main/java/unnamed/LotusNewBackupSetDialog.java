/*
 * Wizard for a new backup set of the Domino or Notes kind. initBackupSettings fills a fresh
 * profile with defaults, picks a free numbered name and looks up the default notes ini path.
 * getScheduleView prepares the default schedules on first use, taking the data dir from a manager
 * chosen by the profile type. The summary, schedule and log panels are built lazily from the same
 * profile. The two flags make schedule preparation repeat until it succeeds once and the summary
 * panel be rebuilt once after that.
 */
package unnamed;

import com.ixdaria.afc.lotus.LotusBackupManager;
import com.ixdaria.afc.lotus.LotusExpt$InvalidVM;
import com.ixdaria.afc.lotus.LotusExpt$ResetEnv;
import com.ixdaria.obm.ui.UIRes;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;

import javax.swing.border.EmptyBorder;

public class LotusNewBackupSetDialog extends NewBackupSetDialog {
	/**
	 * settingsLoaded turns true only after prepareSchedules succeeds; summaryPending then allows
	 * exactly one summary rebuild.
	 */
	protected boolean settingsLoaded = false,
			summaryPending = true;

	protected DatabaseSettingsPanel scheduleView = null;

	public LotusNewBackupSetDialog(
		Frame pframe) {
		super(pframe);
		setTitle(UIRes.bundle.format( "T_ADD",
			UIRes.bundle.format( "SPACE_F",
			UIRes.bundle.getString("C_NEW_LOTUSBSET"))));

		// These are static fields of the base class, so the texts apply to every
		// NewBackupSetDialog once this constructor has run.
		NewBackupSetDialog.infoMessage =
			UIRes.bundle.format( "M_INF_NEW_BSET2",
			UIRes.bundle.getString("V_FileOrAndDir") );

		NewBackupSetDialog.sourceErrorMessage =
			UIRes.bundle.format( "M_ERR_SOURCE",
			UIRes.bundle.getString("V_FileOrAndDir"));
	}

	protected final void initBackupSettings() {
		try { //initialize setting profile
			ResourceRegistry licenseInfo = Branding.getLicenseInfo();
			// If creating the profile throws, the method returns with profile unchanged and no
			// defaults applied.
			profile = new BackupProfile(licenseInfo);
		}
		catch (Exception e) {
			return;
		}

		profile.setType("Lotus Domino");

		Branding.getLicenseInfo();
		if (AppConfig.isWindows) {
			profile.setLocalBackupDir("C:\\Backup\\Lotus");
		}
		else {
			profile.setLocalBackupDir("/var/backup/Lotus");
		}

		profile.setTypeCode("N");

		// The id is the current time in milliseconds as a decimal string.
		profile.setId(Long.toString(System.currentTimeMillis()));
		String backupSetName = "Lotus" +
			UIRes.bundle.getString("V_BSet") + "-";

		// pick the first numbered name not already in use
		int i = 1;
		// For example, if names ending -1 and -2 exist, i stops at 3.
		while (existingNames.contains(backupSetName +
			Integer.toString(i))) {
			i++;
		}
		profile.setName(backupSetName +
			Integer.toString(i));

		profile.setSelection(new SourceSelection());

		// 128 * 1024 gives a block size of 131072.
		profile.setBlockSize(128 * 1024);

		profile.setPort("1521");
		profile.setRemoteEnabled(false);

		profile.setThreadCount(1);

		profile.setRetryCount(0);

		profile.setVerifyEnabled(false);

		profile.setLogEnabled(true);

		// pre-populate notes.ini path
		try {
			// ResetEnv shows a notice and carries on with the path unset; InvalidVM shows its
			// message, nulls the profile and returns early; any other exception leaves the path
			// unset.
			profile.setNotesIniPath(LotusBackupManager.getDominoDefaultNotesIniPath());
		}
		catch (LotusExpt$ResetEnv e) {
			MessageDialog dlg = new MessageDialog(this,
				UIRes.bundle.getString( "LOTUS_SETTINGS_UPDATED_MSG"

				
				),
				1);
			dlg.setVisible(true);
		}
		catch (LotusExpt$InvalidVM e) {
			MessageDialog dlg = new MessageDialog(this,
				e.getMessage(),
				1);
			dlg.setVisible(true);
			profile = null; // it's an error.
			return;
		}
		catch (Exception e) { //not found.
		}

		// Reached only when no InvalidVM occurred: marks the profile as new with status I.
		profile.setNewSet(true);
		profile.setStatus("I");

	}

	protected final boolean prepareSchedules() {
		// pre-populate "database" and "backup the transaction log" schedules.
		// prepare lotus backup manager.
		String lType = profile.getType();

		LotusBackupManager lotusManager = null;

		try {
			String notesIniPath = profile.getNotesIniPath();

			File obmHm = Branding.getLicenseInfo().getHomeDir();

			// The type string set in initBackupSettings selects getDominoManager; any other type
			// selects getNotesManager. Both receive the ini path and the canonical home directory.
			if ("Lotus Domino".equals(lType)) {
				lotusManager = LotusBackupManager.getDominoManager(notesIniPath,
					obmHm.getCanonicalPath());
			} else {
				lotusManager = LotusBackupManager.getNotesManager(notesIniPath,
					obmHm.getCanonicalPath());
			}

			// Data dirs are cleared first, so the manager's data dir becomes the only one.
			profile.clearDataDirs();

			String lotusDataDir = lotusManager.getDataDir();
			profile.setDataDir(lotusDataDir);

		}
		catch (LotusExpt$ResetEnv e) {
			MessageDialog dlg = new MessageDialog(this,
				UIRes.bundle.getString( "LOTUS_SETTINGS_UPDATED_MSG"),
				1);
			dlg.setVisible(true);
			// Returning false makes getScheduleView return null and retry on its next call.
			return false;
		}
		catch (Exception e) { //not found.
		}
		// Other exceptions fall through, so schedules are still added even though the data dirs
		// may already have been cleared.
		if ("Lotus Domino".equals(lType)) {
			ArrayList sch = profile.getDominoSchedules();
			String sName = UIRes.bundle.format( "N_Schedule",
				UIRes.bundle.getString("V_DATABASE"));
			// The two schedules get ids from the current time and that time plus one, so they
			// differ; they also differ in their boolean flags and in the final DATABASE or LOG
			// action.
			sch.add(new DominoSchedule(
				Long.toString(System.currentTimeMillis()),
				sName,
				false, false, false, false, false, true, false,
				"21", "0", "-1", "DATABASE"));

			sName = UIRes.bundle.format( "N_Schedule",
				UIRes.bundle.getString("V_BACKUP_TL"));
			sch.add(new DominoSchedule(Long.toString(System.currentTimeMillis() + 1),
				sName,
				false, true, true, true, true, false, false,
				"21", "0", "-1", "LOG"));
		}
		else { // for notes client
			ArrayList sch = profile.getNotesSchedules();
			String sName = UIRes.bundle.format( "N_Schedule",
				UIRes.bundle.getString("V_DATABASE"));
			sch.add(new NotesSchedule(
				sName, "21", "0", "-1", "DATABASE"));
		}

		// Schedules are marked ready only on the success path, after the list has been filled.
		profile.setSchedulesReady(true);
		return true;
	}

	protected final Component getSummaryPanel() {
		// A rebuild requested through rebuildSummary also calls refresh; the one-time rebuild
		// after settings load does not.
		if (rebuildSummary) {
			rebuildSummary = false;
			summaryPanel = new BackupSetSummaryPanel(profile);
			( (BackupSetSummaryPanel) summaryPanel).refresh();
		}

		if (settingsLoaded && summaryPending) {
			summaryPending = false;
			summaryPanel = new BackupSetSummaryPanel(profile);
		}

		summaryPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		summaryPanel.setEditable(false);
		return summaryPanel;
	}

	protected final Component getScheduleView() {
		// Preparation runs until it succeeds once; a failure returns null and the next call tries
		// again.
		if (!settingsLoaded) {
			if (!prepareSchedules()) {
				return null;
			}
			settingsLoaded = true;
		}

		if (scheduleView == null) {
			scheduleView = new DatabaseSettingsPanel(profile);
		}
		return scheduleView;
	}

	protected final Component getLogPanel() {
		// The log panel is created once and reused on later calls.
		if (logPanel == null) {
			logPanel = new BackupLogPanel(profile);
		}
		return logPanel;
	}

}

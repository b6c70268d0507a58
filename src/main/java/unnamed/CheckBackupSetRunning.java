/*
 * Works as an Ant task that sets a flag property when any user's backup set holds a "running"
 * marker file modified within the last ten minutes. execute checks that the app home exists, then
 * isBackupSetRunning asks findUserHomes for a map from user name to project directory.
 * findUserHomes builds that map from the lines of home.txt, reading each project's Profile.sys
 * through XorDecryptingInputStream and ProfileReader. Each mapped directory's ipc/BackupSet
 * subfolders are then scanned for a marker. runningMessage is shared state: the scan fills it and
 * execute copies it into the message property.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CheckBackupSetRunning extends Task {

	/**
	 * Resolved against each user's project directory from home.txt, not against the app home.
	 */
	private static final String BACKUP_SET_PATH =
		"ipc" + File.separator + "BackupSet";

	/**
	 * Assigned in execute and read by findUserHomes to build the ConfigManager, so execute must
	 * run first.
	 */
	private File appHomeDir;
	private String appHome;
	private String flagProperty;
	private String messageProperty;
	/**
	 * Set just before isBackupSetRunning returns true; stays null otherwise, and execute only
	 * reads it in that case.
	 */
	private String runningMessage;

	public final void setApphome(String aua_home) {
		appHome = aua_home;
	}

	public final void setFlag(String flag) {
		flagProperty = flag;
	}

	public final void setMessage(String message) {
		messageProperty = message;
	}

	/**
	 * Requires the apphome attribute; the flag and message properties are only created when a
	 * running backup set is found, otherwise they stay unset.
	 */
	public final void execute() {
		appHomeDir = new File(appHome);

		if (!appHomeDir.exists()) {
			throw new BuildException(appHome + " does not exist!");
		}

		if (isBackupSetRunning()) {
			// Ant's setNewProperty leaves an already defined property unchanged, so an existing
			// flag value wins.
			getProject().setNewProperty(flagProperty, "true");

			if (messageProperty != null) {
				getProject().setNewProperty(messageProperty, runningMessage);
			}
		}
	}

	/**
	 * Returns true at the first fresh marker found. A failure in findUserHomes becomes a
	 * BuildException, while any exception during the scan is printed and the method returns false.
	 */
	private final boolean isBackupSetRunning() {
		HashMap usersMap = null;
		try {
			usersMap = findUserHomes();
		}
		catch (Exception e) {
			throw new BuildException("Failed to get all " +
					"user home directory");
		}
		try {
			// check all backupset fullpaths backup status
			Set entrySet = usersMap.entrySet();
			long currentTime = System.currentTimeMillis();
			for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry)it.next();
				String user = (String)entry.getKey();
				String userProjPath = (String)entry.getValue();
				File backupSetDir = new File(userProjPath +
						File.separator + BACKUP_SET_PATH);
				if (backupSetDir.exists()) {
					File[] backups = backupSetDir.listFiles();
					for(int i = 0; i < backups.length; i++) {
						File backup = backups[i];
						// to determine whether it's the running backup
						File runningFile = new File(backup, "running");
						if (runningFile.exists()) {
							// A marker touched 9 minutes ago gives 540000 <= 600000, so it counts
							// as running; one touched 11 minutes ago is stale and goes to the else
							// branch.
							if (currentTime <= (runningFile.lastModified() + 10*60*1000)) {
								runningMessage = "User " + user + " has" +
									" backup-set running at " + backup;
								return true;
							}
							else {
								try {
									// A stale marker is removed and the scan moves on; a
									// SecurityException from the delete is swallowed.
									runningFile.delete();
								}
								catch (SecurityException se) {
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Treats each line of home.txt as a project directory and returns a map with one directory per
	 * user name.
	 */
	private final HashMap findUserHomes() throws IOException, 
			ProjectException, ConfigException {
		HashMap userProjMap = new HashMap();
		File home = new File(appHome, "home.txt");
		BufferedReader reader = new BufferedReader(new FileReader(home));
		try {
			ProfileReader profileR = null;
			String line = null;
			InputStream input = null;

			ConfigManager configManager = null;
			try {
				// Any ConfigManager failure is turned into an IOException, which the caller
				// reports as a BuildException.
				configManager = new ConfigManager(appHomeDir.getAbsolutePath());
			}
			catch (Exception pe) {
				throw new IOException("Unable to create ProjectInfo from " +
				"setting home: " + appHomeDir.getAbsolutePath());
			}
			profileR = new ProfileReader(configManager);
			while ((line = reader.readLine()) != null) {
				boolean firstEntry = true;
				// Lines whose directory has no config/Profile.sys are skipped and never enter the
				// map.
				String proj = line + File.separator + "config" + File.separator + "Profile.sys";
				File profFile = new File(proj);
				if (!profFile.exists())
					continue;
				input = new XorDecryptingInputStream(new FileInputStream(proj));
				try {
					profileR.load(input);
				}
				finally {
					input.close();
				}
				String userName = profileR.getUserName();
				// If this path is already a value in the map, the line is ignored. If the same
				// user appears under another path, the path with the newer Profile.sys wins: an
				// existing profile modified at 100 is replaced by one modified at 200.
				if (userProjMap.size() == 0)
					userProjMap.put(userName,line);
				else {
					Set entrySet = userProjMap.entrySet();
					Iterator it = entrySet.iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry)it.next();
						String existProjHome = (String)entry.getValue();
						if (existProjHome.equals(line)) {
							firstEntry = false;
							break;
						}
						else {
							String existProj = existProjHome + File.separator +
								"config" + File.separator + "Profile.sys";
							try {
								String user = (String)entry.getKey();
								if (userName.equals(user)) {
									firstEntry = false;
									File existProfile = new File(existProj);
									if (existProfile.lastModified() < profFile.lastModified()) {
										userProjMap.remove(user);
										userProjMap.put(userName, line);
										break;
									}
								}
							}
							finally {
								input.close();
							}
						}
					}
					// Reached only when neither the path nor the user name was already in the map.
					if (firstEntry) {
						userProjMap.put(userName, line);
					}
				}
			}
		}
		finally {
			reader.close();
		}
		return userProjMap;
	}
}

/*
 * List model of the backup sets shown in the main window, plus a set of ids of running sets.
 * Changes to the list itself are posted to run later on the Swing event thread. The running set is
 * guarded by the tracker's lock, so any thread can mark a set, and every mark posts a repaint of
 * the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * The backup sets the main window lists, and which of them run now.
 */
public class BackupSetTracker extends DefaultListModel
{
	private HashSet running = new HashSet();

	public final void register(final String id)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				BackupProfile set = Branding.getLicenseInfo().getBackupSetStore().findBackupSet(id);
				// Skips an id the store does not know and a set that is already listed.
				if (set != null && !contains(set))
					addElement(set);
			}
		});
	}

	public final void unregister(final String id)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// Walks from the end so a removal does not shift entries still to be checked;
				// every entry with the id is removed.
				for (int i = getSize() - 1; i >= 0; i--)
				{
					if (((BackupProfile) getElementAt(i)).getId().equals(id))
						removeElementAt(i);
				}
			}
		});
	}

	/**
	 * Lists the sets of the store again; the argument is ignored.
	 */
	public final void refresh(Object set)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// Rebuilds in the store's current order, which load() sorts by id.
				clear();
				ArrayList sets = Branding.getLicenseInfo().getBackupSetStore().getBackupSets();
				for (int i = 0; i < sets.size(); i++)
					addElement(sets.get(i));
			}
		});
	}

	public final synchronized boolean isRunning(String id)
	{
		return running.contains(id);
	}

	public final void markRunning(String id)
	{
		setRunning(id, true);
	}

	public final void markFinished(String id)
	{
		setRunning(id, false);
	}

	public final void remove(String id)
	{
		// Only drops the running mark; the list entry stays until unregister removes it.
		setRunning(id, false);
	}

	private final void setRunning(String id, boolean isRunning)
	{
		synchronized (this)
		{
			if (isRunning)
				running.add(id);
			else
				running.remove(id);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// Reports the whole list as changed, since a running mark can belong to any row.
				fireContentsChanged(BackupSetTracker.this, 0, getSize());
			}
		});
	}
}

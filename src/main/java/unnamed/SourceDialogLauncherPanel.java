/*
 * Opens a BackupSourceDialog owned by the panel's top-level window, passing sourceModel and the
 * profile type. showDialogFor also passes a Schedule. createEditor returns a ScheduleDescriptor
 * bound to this panel and the given Schedule.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

public class SourceDialogLauncherPanel extends ParentPanel {

    public SourceDialogLauncherPanel(BackupProfile backupSet){
        super(backupSet);
    }

    protected final ScheduleDescriptor createEditor(Schedule rootNodeEntry) {
        return new ScheduleDescriptor(this, rootNodeEntry);
    }

    protected final void showDialog(){
        Container parent = getTopLevelAncestor();
        // If the top-level ancestor is neither a Dialog nor a Frame, for example null before the
        // panel is added to a window, no dialog opens.
        if (parent instanceof Dialog){
            new BackupSourceDialog(
                    (Dialog)parent,
                    sourceModel,
                    backupSet.getType()).setVisible(true);
        } else if (parent instanceof Frame){
            new BackupSourceDialog(
                    (Frame)parent,
                    sourceModel,
                    backupSet.getType()).setVisible(true);
        }
    }

	protected final void showDialogFor(Schedule rootNodeEntry){
    	Container parent = getTopLevelAncestor();
    	// Uses the same owner checks as showDialog, with the Schedule passed as an extra argument.
    	if (parent instanceof Dialog){
            new BackupSourceDialog(
				(Dialog)parent,
				sourceModel, 
				backupSet.getType(),
				rootNodeEntry).setVisible(true);
    	} else if (parent instanceof Frame){
            new BackupSourceDialog(
				(Frame)parent,
				sourceModel,
				backupSet.getType(),
				rootNodeEntry).setVisible(true);
    	}
	}
}

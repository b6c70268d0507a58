/*
 * Configuration dialog for a backup set model whose content widget is a schedule widget. Its four
 * constructors differ only in a Frame or Dialog owner and optional DialogSettings, and all of them
 * pass straight to ConfigDialog.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

public class BackupSetDialog extends ConfigDialog
{

	public BackupSetDialog(Frame owner, BackupSetModel model, String title) {
		super(owner, model, title);
	}
	
	public BackupSetDialog(Dialog owner, BackupSetModel model, String title) {
		super(owner, model, title);
	}

	public BackupSetDialog(Frame owner, BackupSetModel model, String title, DialogSettings attrs) {
		super(owner, model, title, attrs);
	}

	public BackupSetDialog(Dialog owner, BackupSetModel model, String title, DialogSettings attrs) {
		super(owner, model, title, attrs);
	}

	/**
	 * Returns a new ScheduleWidget on each call, built on the context it is given.
	 */
	protected final Widget createWidget(WidgetContext context) {
		return new ScheduleWidget(context);
	}


}

package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the owning SelectionDialog.
 */
class SelectionAdapter implements ListSelectionListener
{
	private SelectionDialog owner;

	SelectionAdapter(SelectionDialog owner)
	{
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		owner.onSelectionChanged(e);
	}
}

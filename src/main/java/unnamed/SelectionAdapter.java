package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the owning ParentPanel.
 */
class SelectionAdapter implements ListSelectionListener
{
	private ParentPanel owner;

	SelectionAdapter(ParentPanel owner)
	{
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		owner.onSelectionChanged(e);
	}
}

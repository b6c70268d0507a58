/*
 * Forwards every item state change it receives unchanged to onRemoveTempChanged of the
 * DatabaseSettingsPanel given at construction.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RemoveTempItemListener implements ItemListener
{
	private final DatabaseSettingsPanel owner;

	RemoveTempItemListener(DatabaseSettingsPanel owner)
	{
		this.owner = owner;
	}

	public final void itemStateChanged(ItemEvent e)
	{
		owner.onRemoveTempChanged(e);
	}
}

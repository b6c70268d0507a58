/*
 * Item listener that passes each item state change to the owning OptionPanel's onItemStateChanged,
 * so the panel handles its controls' events in one place.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemEventForwarder implements ItemListener
{

	private OptionPanel handler;

	ItemEventForwarder(OptionPanel handler)
	{
		this.handler = handler;
	}

	/* (non-Javadoc)
	 * @see ItemListener#itemStateChanged(ItemEvent)
	 */
	public final void itemStateChanged(ItemEvent arg)
	{
		this.handler.onItemStateChanged(arg);
	}

}

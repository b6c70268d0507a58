/*
 * Item listener that sends each item state change to the owning OptionPanel's onItemStateChanged,
 * so that panel holds the event handling.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateForwarder implements ItemListener
{

	private OptionPanel handler;

	ItemStateForwarder(OptionPanel handler)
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

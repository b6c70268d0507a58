/*
 * When an item becomes selected, sets the menu's include-others item to the localized
 * V_INCLUDE_OTHERS text; a deselection changes nothing.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class IncludeOthersItemListener implements ItemListener
{

	private final NodePopupMenu menu;

	IncludeOthersItemListener(NodePopupMenu menu)
	{
		this.menu = menu;
	}

	public final void itemStateChanged(ItemEvent change)
	{
		if (change.getStateChange() == ItemEvent.SELECTED)
		{
			menu.includeOthersItem.setText(UIRes.messages.getText("V_INCLUDE_OTHERS"));
		}
	}

}

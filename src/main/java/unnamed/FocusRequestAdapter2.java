package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Redirects focus gained by a sub-component to the owner panel's focusComponent.
 */
class FocusRequestAdapter2 extends FocusAdapter
{
	private final ParentPanel owner;

	/**
	 * Creates a FocusRequestAdapter for the given panel.
	 * @param   aPanel                      an panel whose focus is managed via the
	 *                                      change in a sub-component's focus.
	 */
	FocusRequestAdapter2(ParentPanel aPanel)
	{
		owner = aPanel;
	}

	/**
	 * Handles the sub-component's focus gain by passing it on to the panel.
	 * @param   e                           the FocusEvent that notifies what happened.
	 */

	public final void focusGained(FocusEvent e)
	{
		// Pass on to the owner's focus field.
		owner.focusComponent.requestFocus();
	}

}

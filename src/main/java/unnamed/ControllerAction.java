/*
 * A Swing action labelled with the given name; each time it fires, it tells the TreePanel to
 * select the node its controller reports as current.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ControllerAction extends AbstractAction {

	/*-----------------------------------------------------------------------*\
	|  Private Properties                                                     |
	\*-----------------------------------------------------------------------*/

	private final TreePanel p;

	/*-----------------------------------------------------------------------*\
	|  Constructors                                                           |
	\*-----------------------------------------------------------------------*/

	ControllerAction(TreePanel p, String name) {
		// AbstractAction stores this as the action's display name.
		super(name);
		this.p = p;
	}

	/*-----------------------------------------------------------------------*\
	|  Public Methods                                                         |
	\*-----------------------------------------------------------------------*/
	public final void actionPerformed(ActionEvent e) {
		// The current node is read from the controller at each firing, so the selection follows
		// the controller's latest state.
		p.select(p.controller.getCurrent());
	}
}

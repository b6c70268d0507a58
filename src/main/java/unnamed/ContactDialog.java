/*
 * Dialog for adding a contact or showing an existing one's properties. Every constructor first
 * builds a ContactPanel through setupNew, and the three-argument ones then load the given pair
 * into that panel. Saving closes the dialog only when the panel accepts the data.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.Dialog;
import java.awt.Frame;

public class ContactDialog extends BaseDialog
{
	protected ContactPanel panel = null;

	protected final void setupNew(PanelOwner dataHolder)
	{
		if (dataHolder == null)
		{
			return;
		}

		setTitle(UIRes.resources.formatMessage("T_ADD", UIRes.resources.getMessage("T_CONTACT")));
		panel = new ContactPanel(dataHolder);
		setContentPanel(panel);
	}

	protected final void setupExisting(IdNamePair p)
	{
		if (p == null)
		{
			return;
		}

		setTitle(UIRes.resources.formatMessage("T_PROPERTIES", p.getLabel()));
		// Uses the panel made by setupNew, so the chained constructor must run first.
		panel.loadContact(p);
	}

	public ContactDialog(Frame owner, PanelOwner DataHolder)
	{
		super(owner);
		setupNew(DataHolder);
	}

	public ContactDialog(Dialog owner, PanelOwner DataHolder)
	{
		super(owner);
		setupNew(DataHolder);
	}

	public ContactDialog(Frame owner, PanelOwner DataHolder, IdNamePair p)
	{
		this(owner, DataHolder);
		setupExisting(p);
	}

	public ContactDialog(Dialog owner, PanelOwner DataHolder, IdNamePair p)
	{
		this(owner, DataHolder);
		setupExisting(p);
	}

	protected final void onSave()
	{
		if (!panel.saveContact())
		{
			return;
		}

		closeDialog();
	}
}

/*
 * Base panel that lays out a subclass's option controls from left to right. Controls that are
 * buttons get their item and action events sent back to this panel; onItemStateChanged and
 * handleAction do nothing unless overridden.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A row of option controls of an OptionPanelOwner; the subclass builds the controls and tells
 * which option is chosen.
 */
public abstract class OptionPanel extends JPanel
{
	protected OptionPanelOwner owner;

	public OptionPanel(OptionPanelOwner owner)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		this.owner = owner;
	}

	protected abstract void initControls();

	public abstract String getBackupType();

	public abstract void setBackupType(String type);

	public final void addControl(JComponent control)
	{
		// Only buttons get the two forwarders; other components are added with no listeners.
		if (control instanceof AbstractButton)
		{
			((AbstractButton) control).addItemListener(new ItemForwarder(this));
			((AbstractButton) control).addActionListener(new PanelActionListener(this));
		}
		add(control);
	}

	/**
	 * Call after adding controls, so every control gets the standard font before the panel is laid
	 * out again.
	 */
	public final void layoutControls()
	{
		PanelLayouts.applyStyle(this);
		revalidate();
	}

	public void onItemStateChanged(ItemEvent e)
	{
	}

	public void handleAction()
	{
	}
}

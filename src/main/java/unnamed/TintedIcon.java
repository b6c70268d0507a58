/*
 * Wraps an icon and, once a tint is set, paints that colour at half opacity over the icon's
 * bounds. SRC_ATOP leaves transparent destination pixels untouched. A null icon reports zero size
 * and paints nothing.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Paints an icon with a half-transparent colour over it.
 */
class TintedIcon implements Icon
{
	private final Icon icon;
	private Color tint;

	TintedIcon(Icon icon)
	{
		this.icon = icon;
	}

	public final void setTint(Color tint)
	{
		this.tint = tint;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (icon == null)
			return;
		icon.paintIcon(c, g, x, y);
		if (tint == null)
			return;
		// Works on a copy so the composite and colour never reach the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
		g2.setColor(tint);
		g2.fillRect(x, y, getIconWidth(), getIconHeight());
		g2.dispose();
	}

	public final int getIconWidth()
	{
		return icon == null ? 0 : icon.getIconWidth();
	}

	public final int getIconHeight()
	{
		return icon == null ? 0 : icon.getIconHeight();
	}
}

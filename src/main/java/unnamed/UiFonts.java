/*
 * Shared 12-point Dialog fonts: two plain, one bold for titles.
 */
package unnamed;

import java.awt.Font;

/**
 * Fonts of the client's windows.
 */
public class UiFonts
{
	public static final Font toolTipFont = new Font("Dialog", Font.PLAIN, 12);
	public static final Font titleFont = new Font("Dialog", Font.BOLD, 12);
	public static final Font plain = new Font("Dialog", Font.PLAIN, 12);
}

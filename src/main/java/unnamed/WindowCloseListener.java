/*
 * Calls closeFrame on the main frame when the frame itself reports closing; closing events from
 * other windows are ignored.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener
   extends WindowAdapter
{
   private final MainFrame frame;

   WindowCloseListener( MainFrame frame )
   {
      this.frame = frame;
   }

   public final void windowClosing( WindowEvent e )
   {
      if (e.getSource() == this.frame)
      {
         this.frame.closeFrame();
      }
   }
}

/*
 * Forwards the window-closing event to MainFrame.handleWindowClosing, leaving all close handling
 * to the frame.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
   private final MainFrame frame;

   WindowCloseHandler(MainFrame frame) {
      this.frame = frame;
   }

   public final void windowClosing(WindowEvent event) {
      this.frame.handleWindowClosing();
   }

}

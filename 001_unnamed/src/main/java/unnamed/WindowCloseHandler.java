package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
   private final MainFrame2 frame;

   WindowCloseHandler(MainFrame2 frame) {
      this.frame = frame;
   }

   public final void windowClosing(WindowEvent event) {
      this.frame.handleWindowClosing();
   }

}

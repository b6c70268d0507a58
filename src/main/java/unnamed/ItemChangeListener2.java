/*
 * Passes every item state change straight to the owning OptionPanel.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener2
   implements ItemListener
{
   private OptionPanel owner;
   
   ItemChangeListener2(OptionPanel owner)
   {
      this.owner = owner;
   }
   
   public final void itemStateChanged(ItemEvent ie)
   {
      this.owner.onItemStateChanged(ie);
   }
}

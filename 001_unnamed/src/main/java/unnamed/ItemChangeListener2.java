package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener2
   implements ItemListener
{
   private OptionsPanel owner;
   
   ItemChangeListener2(OptionsPanel owner)
   {
      this.owner = owner;
   }
   
   /**
    * Hands every item change to the owning panel.
    */
   public final void itemStateChanged(ItemEvent ie)
   {
      this.owner.handleItemStateChanged(ie);
   }
}

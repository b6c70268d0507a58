package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that hands the current selection of its panel back to the panel.
 */
class ItemAction
   extends AbstractAction
{
   private final BaseTreePanel owner;

   /**
    * Constructor method
    */
   ItemAction( BaseTreePanel owner, String text )
   {
      super( text );
      this.owner = owner;
   }

   /**
    * Implements the <code>java.awt.event.ActionListener</code> interface
    * to handle action events.
    * @param ae ActionEvent
    */
   public final void actionPerformed( ActionEvent ae )
   {
      // Passes the panel's current selection back to the same panel.
      this.owner.processSelection( this.owner.selector.getSelection() );
   }
}

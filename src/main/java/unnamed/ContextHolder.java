/*
 * Keeps one ContextOwner, fixed when the holder is built.
 */
package unnamed;

public class ContextHolder
{
   private final ContextOwner owner;
   
   public ContextHolder(ContextOwner owner)
   {
      this.owner = owner;
   }
   
}

/*
 * Supplies French message texts as rows that pair each LotusRes key constant with its string.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_fr extends LotusRes
{
   static final Object[][] contents =
   {
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes 5.0 ou plus n'est pas install\u00e9 sur cette machine" },

      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino 5.0 ou plus n'est pas install\u00e9 sur cette machine" },

      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   /**
    * Hands out the single static table rather than a copy.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

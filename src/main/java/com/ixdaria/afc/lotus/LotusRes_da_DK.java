/*
 * Supplies message texts for the da_DK suffix as key-text rows whose texts match those in the en
 * table.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_da_DK extends LotusRes
{
   static final Object[][] contents =
   {
      // LOCALIZE THE VALUE
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes 5.0 or above not installed on this computer!" },

      // LOCALIZE THE VALUE
      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino 5.0 or above not installed on this computer!" },

      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   /**
    * Returns the static array itself, shared by all callers.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

/*
 * Supplies message texts for the ja suffix as rows that pair each LotusRes key constant with its
 * string.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_ja extends LotusRes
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
    * Returns the static table itself, so all callers see the same array.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

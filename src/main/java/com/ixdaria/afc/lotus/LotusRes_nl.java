/*
 * Supplies Dutch message texts as rows that pair each LotusRes key constant with its string.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_nl extends LotusRes
{
   static final Object[][] contents =
   {
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes 5.0 of hoger is niet ge\u00EFnstalleerd op deze computer!" },

      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino 5.0 of hoger is niet ge\u00EFnstalleerd op deze computer!" },

      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   /**
    * Returns the shared static array rather than a fresh copy.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

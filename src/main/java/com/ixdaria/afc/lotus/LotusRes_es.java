/*
 * Supplies message texts for the es locale suffix as rows that pair a LotusRes key constant with
 * its string.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_es extends LotusRes
{
   static final Object[][] contents =
   {
      // LOCALIZE THE VALUE
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes 5.0 of hoger is niet ge\u00EFnstalleerd op deze computer!" },

      // LOCALIZE THE VALUE
      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino 5.0 of hoger is niet ge\u00EFnstalleerd op deze computer!" },

      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   /**
    * Returns the shared static array, so a change made through it reaches every caller.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

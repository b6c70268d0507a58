/*
 * Supplies English texts as rows that pair each LotusRes key constant with its string.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_en extends LotusRes
{
   /**
    * Under java.text.MessageFormat, each doubled quote prints as one quote, so the {0} path would
    * show inside quotes.
    */
   static final Object[][] contents =
   {
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes 5.0 or above not installed on this computer!" },

      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino 5.0 or above not installed on this computer!" },

      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   public final Object[][] getContents()
   {
      return contents;
   }
}

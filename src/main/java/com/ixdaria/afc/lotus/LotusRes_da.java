/*
 * Supplies Danish message texts, each row pairing a LotusRes key constant with the string shown
 * for it.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_da extends LotusRes
{
   static final Object[][] contents =
   {
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes 5.0 eller højere er ikke installeret på denne computer!" },

      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino 5.0 eller højere er ikke installeret på denne computer!" },

      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   /**
    * Returns the one static table, which every caller shares.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

/*
 * Supplies Icelandic message texts, each row pairing a LotusRes key constant with the string for
 * it.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_is extends LotusRes
{
   static final Object[][] contents =
   {
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes 5.0 e\u00F0a n\u00FDrra er ekki \u00ed \u00FEessari t\u00F6lvu!" },
      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino 5.0 e\u00F0a n\u00FDrra er ekki \u00ed \u00FEessari t\u00F6lvu!" },
      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   /**
    * Returns the static array itself, which every caller shares.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

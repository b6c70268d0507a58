/*
 * Supplies German texts for only two keys, the not-installed messages for Notes and for Domino.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_de extends LotusRes
{
   static final Object[][] contents =
   {
      { LOTUS_NOTES_NOT_INSTALLED, "Lotus Notes Version 5.0 oder h\u00F6her ist auf diesem Computer nicht installiert!" },
      { LOTUS_DOMINO_NOT_INSTALLED, "Lotus Domino Version 5.0 oder h\u00F6her ist auf diesem Computer nicht installiert!" },
   };

   /**
    * Returns the shared static array, not a copy.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

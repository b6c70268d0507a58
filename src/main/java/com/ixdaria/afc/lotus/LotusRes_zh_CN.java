/*
 * Supplies simplified Chinese texts for the two not-installed messages, with English strings for
 * the other two keys.
 */
package com.ixdaria.afc.lotus;

public class LotusRes_zh_CN extends LotusRes
{
   static final Object[][] contents =
   {
      { LOTUS_NOTES_NOT_INSTALLED, "本机并没有安装 Lotus Notes 5.0 或更新版本的软体！" },
      { LOTUS_DOMINO_NOT_INSTALLED, "本机并没有安装 Lotus Domino 5.0 或更新版本的软体！" },
      { LOTUS_ENV_RESET, "LOTUS_ENV_RESET" },
      { INVALID_NOTES_INI, "Invalid notes.ini, path=''{0}''" }
   };

   /**
    * Returns the shared static array itself.
    */
   public final Object[][] getContents()
   {
      return contents;
   }
}

/*
 * Runnable whose run method only calls the static SymbolPanel.start(); it holds no state of its
 * own.
 */
package ixnenia.util;

final class StartupTask implements Runnable
{
   public void run()
   {
      SymbolPanel.start();
   }
}

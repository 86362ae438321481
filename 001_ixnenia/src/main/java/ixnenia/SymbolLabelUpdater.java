/*
 * Sets the symbol label to a fixed prefix followed by the stock's symbol when run.
 */
package ixnenia;

import ixnenia.dao.StockDataset;

class SymbolLabelUpdater implements Runnable {

    final StockDataset stock;
    final Main mainWindow;
    
    SymbolLabelUpdater(final Main mainWindow, final StockDataset stock) {
        this.mainWindow = mainWindow;
        this.stock = stock;
    }

    @Override
    public void run() {
        // The label is reached through AppContext, not through the stored main window.
        AppContext.getUi().getSymbolLabel().setText(labelPrefix + this.stock.getSymbol());
    }
    private static final String labelPrefix;

    static {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 6
        // uses the case 1 key.
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned so equal strings share one instance.
        labelPrefix = new String(chars).intern();
    }
}

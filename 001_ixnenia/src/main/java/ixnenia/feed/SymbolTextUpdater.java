/*
 * Runnable that shows a fixed prefix followed by a stock's symbol in the application's status
 * label.
 */
package ixnenia.feed;

import ixnenia.AppContext;
import ixnenia.dao.StockDataset;

class SymbolTextUpdater implements Runnable {

    final DataSource owner;

    final StockDataset stock;

    SymbolTextUpdater(DataSource owner, StockDataset stock) {
        this.owner = owner;
        this.stock = stock;
    }

    @Override
    public void run() {
        AppContext.getInstance().getStatusLabel().setText(textPrefix + stock.getSymbol());
    }

    /**
     * Built once in the static block by XORing each character with a key that repeats every five
     * positions. For example, index 5 uses 5 % 5 = 0 and so 82.
     */
    private static final String textPrefix;

    static {
        char[] chars = "".toCharArray();
        // a string of one character is still decoded once at index 0, an empty one not at all
        for (int i = 0, j = chars.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    82;
                case 1 ->
                    26;
                case 2 ->
                    55;
                case 3 ->
                    17;
                default ->
                    116;
            });
        }
        textPrefix = new String(chars).intern();
    }
}

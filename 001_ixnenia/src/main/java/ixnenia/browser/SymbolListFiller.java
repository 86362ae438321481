/*
 * Runnable that adds every symbol of the owner's panel to its list combo, then clears the
 * selection so no symbol starts chosen.
 */
package ixnenia.browser;

import ixnenia.dao.StockDataset;

class SymbolListFiller implements Runnable
{
    final CompositeLoader owner;
    
    SymbolListFiller(CompositeLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        for (StockDataset stock: owner.panel.symbols) {
            CompositePanel.getListCombo(owner.panel).addItem(stock.getSymbol());
        }
        CompositePanel.getListCombo(owner.panel).setSelectedIndex(-1);
    }
}

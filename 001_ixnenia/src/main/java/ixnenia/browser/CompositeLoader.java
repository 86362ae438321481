package ixnenia.browser;

import javax.swing.SwingUtilities;

import ixnenia.dao.InstrumentDao;

/**
 * Reads the symbols of the composite dialog's group from the database, off the event thread,
 * then fills the dialog's symbol list.
 */
class CompositeLoader implements Runnable {

    final CompositePanel panel;

    CompositeLoader(CompositePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.symbols = new InstrumentDao().findByGroup(panel.composite.getId());
        SwingUtilities.invokeLater(new SymbolListFiller(this));
    }
}

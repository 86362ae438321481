/*
 * Read-only list model over the ticker list it is given: size and elements are read straight from
 * that list, and no change events are fired, so later edits to the list are not announced.
 */
package ixnenia.datasets;

import java.util.List;

import javax.swing.AbstractListModel;

import ixnenia.dao.GroupDataset;

class TickerListModel extends AbstractListModel {

    List<GroupDataset> tickers;

    final List source;
    final TickerPickerPanel owner;

    TickerListModel(TickerPickerPanel parent, List tickers) {
        this.owner = parent;
        this.source = tickers;
        this.tickers = this.source;
    }

    public int getSize() {
        return this.tickers.size();
    }

    public Object getElementAt(int index) {
        return this.tickers.get(index);
    }

}

/*
 * Groups the quotes of one symbol; equality and hashing use only the symbol, so two groups with
 * the same symbol but different quote lists are equal.
 */
package ixnenia.datasets;

import java.util.ArrayList;
import java.util.List;

public class SymbolGroup {

    private final String symbol;
    /**
     * Starts as an empty list; getItems returns this live list and setItems replaces the
     * reference.
     */
    private List<Quote> items = new ArrayList();

    public SymbolGroup(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public int hashCode() {
        return getSymbol().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof SymbolGroup)) {
            return false;
        }

        SymbolGroup other = (SymbolGroup) o;

        return getSymbol().equals(other.getSymbol());
    }

    public String getSymbol() {
        return symbol;
    }

    public List<Quote> getItems() {
        return items;
    }

    public void setItems(List<Quote> items) {
        this.items = items;
    }

}

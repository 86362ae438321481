/*
 * Holds QuoteRow objects by key. getRows returns the stored map itself, so changes through it
 * affect the registry.
 */
package ixnenia.feed;

import java.util.HashMap;
import java.util.Map;

public class RowRegistry {

    private Map<Object, QuoteRow> rows = new HashMap<>();

    public RowRegistry() {
    }

    public Map<Object, QuoteRow> getRows() {
        return rows;
    }

    public void setRows(Map<Object, QuoteRow> rows) {
        this.rows = rows;
    }
}

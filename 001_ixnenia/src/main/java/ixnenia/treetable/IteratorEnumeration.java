/*
 * Adapts an Iterator to the Enumeration interface, so HistoryTreeNode.children() can expose its
 * list. Each method delegates directly, passing on any exception from the iterator.
 */
package ixnenia.treetable;

import java.util.Enumeration;
import java.util.Iterator;

public class IteratorEnumeration implements Enumeration {
    Iterator iterator;

    public IteratorEnumeration(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasMoreElements() {
      return iterator.hasNext();
    }

    @Override
    public Object nextElement() {
      return iterator.next();
    }
}

// Stand-in for com.sosnoski.util.array.StringArray (no registry serves this library); written from the project's callers.
package com.sosnoski.util.array;

import java.util.Arrays;
import java.util.Iterator;

/** Growable array of strings. */
public class StringArray extends ArrayBase {

    private String[] array;

    public StringArray() {
        super(0);
        array = new String[10];
    }

    protected Object getArray() {
        return array;
    }

    protected void setArray(Object array) {
        this.array = (String[]) array;
    }

    /** Inserts a value at {@code index} (0..size). */
    public void add(int index, String value) {
        openSlot(index);
        array[index] = value;
    }

    /** Iterates over the values in order. */
    public Iterator<String> iterator() {
        return Arrays.asList(array).subList(0, size).iterator();
    }
}

// Stand-in for com.sosnoski.util.array.BooleanArray (no registry serves this library); written from the project's callers.
package com.sosnoski.util.array;

/** Growable array of booleans. */
public class BooleanArray extends ArrayBase {

    private boolean[] array;

    public BooleanArray() {
        this(10);
    }

    public BooleanArray(int capacity) {
        super(0);
        array = new boolean[capacity];
    }

    protected Object getArray() {
        return array;
    }

    protected void setArray(Object array) {
        this.array = (boolean[]) array;
    }

    /** Appends a value and returns its index. */
    public int add(boolean value) {
        int index = nextIndex();
        array[index] = value;
        return index;
    }

    public boolean get(int index) {
        checkIndex(index);
        return array[index];
    }

    /** Sets a value; an index past the end grows the array (new slots false). */
    public void set(int index, boolean value) {
        reach(index);
        array[index] = value;
    }

    public boolean[] toArray() {
        return (boolean[]) copyArray();
    }
}

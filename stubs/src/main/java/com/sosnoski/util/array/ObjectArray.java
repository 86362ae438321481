// Stand-in for com.sosnoski.util.array.ObjectArray (no registry serves this library); written from the project's callers.
package com.sosnoski.util.array;

/** Growable array of objects. */
public class ObjectArray extends ArrayBase {

    private Object[] array;

    public ObjectArray(int capacity) {
        super(0);
        array = new Object[capacity];
    }

    protected Object getArray() {
        return array;
    }

    protected void setArray(Object array) {
        this.array = (Object[]) array;
    }

    /** Appends a value and returns its index. */
    public int add(Object value) {
        int index = nextIndex();
        array[index] = value;
        return index;
    }

    /** Stores a value; a write past the end grows the array. */
    public void set(int index, Object value) {
        reach(index);
        array[index] = value;
    }

    public Object get(int index) {
        checkIndex(index);
        return array[index];
    }

    public Object[] toArray() {
        return (Object[]) copyArray();
    }
}

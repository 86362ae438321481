// Stand-in for com.sosnoski.util.array.DoubleArray (no registry serves this library); written from the project's callers.
package com.sosnoski.util.array;

/** Growable array of doubles. */
public class DoubleArray extends ArrayBase {

    private double[] array;

    public DoubleArray() {
        this(10, 0);
    }

    public DoubleArray(int capacity) {
        this(capacity, 0);
    }

    /** {@code growth} slots are added each time the array is full (0 doubles it). */
    public DoubleArray(int capacity, int growth) {
        super(growth);
        array = new double[capacity];
    }

    /** Wraps the given array (no copy): its length is the size. */
    public DoubleArray(double[] values) {
        super(0);
        array = values;
        size = values.length;
    }

    protected Object getArray() {
        return array;
    }

    protected void setArray(Object array) {
        this.array = (double[]) array;
    }

    /** Appends a value and returns its index. */
    public int add(double value) {
        int index = nextIndex();
        array[index] = value;
        return index;
    }

    /** Inserts a value at {@code index} (0..size). */
    public void add(int index, double value) {
        openSlot(index);
        array[index] = value;
    }

    public double get(int index) {
        checkIndex(index);
        return array[index];
    }

    /** Sets a value; an index past the end grows the array (new slots 0). */
    public void set(int index, double value) {
        reach(index);
        array[index] = value;
    }

    public double[] toArray() {
        return (double[]) copyArray();
    }
}

// Stand-in for com.sosnoski.util.array.ArrayBase (no registry serves this library); written from the project's callers.
package com.sosnoski.util.array;

import java.lang.reflect.Array;

/**
 * Common part of the growable arrays: the count of used slots and the
 * growth of the backing array.
 */
public abstract class ArrayBase {

    protected int size;
    private final int growth;

    protected ArrayBase(int growth) {
        this.growth = growth;
    }

    /** The backing array of the subclass. */
    protected abstract Object getArray();

    protected abstract void setArray(Object array);

    public int size() {
        return size;
    }

    public void clear() {
        size = 0;
    }

    /** The values as text, for messages. */
    public String debug() {
        Object array = getArray();
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(Array.get(array, i));
        }
        return text.append(']').toString();
    }

    /** Makes room for at least {@code min} values. */
    protected void ensureCapacity(int min) {
        Object array = getArray();
        int length = Array.getLength(array);
        if (min > length) {
            int grown = growth > 0 ? length + growth : length * 2 + 1;
            Object copy = Array.newInstance(array.getClass().getComponentType(), Math.max(min, grown));
            System.arraycopy(array, 0, copy, 0, size);
            setArray(copy);
        }
    }

    /** Takes a slot for a new value at the end and returns its index. */
    protected int nextIndex() {
        ensureCapacity(size + 1);
        return size++;
    }

    /** Opens a slot at {@code index}, moving the later values up by one. */
    protected void openSlot(int index) {
        if (index < 0 || index > size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        ensureCapacity(size + 1);
        Object array = getArray();
        System.arraycopy(array, index, array, index + 1, size - index);
        size++;
    }

    /** Index check for reading. */
    protected void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /** Index check for writing: a write past the end grows the array. */
    protected void reach(int index) {
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (index >= size) {
            ensureCapacity(index + 1);
            size = index + 1;
        }
    }

    /** A copy of the used part of the backing array. */
    protected Object copyArray() {
        Object array = getArray();
        Object copy = Array.newInstance(array.getClass().getComponentType(), size);
        System.arraycopy(array, 0, copy, 0, size);
        return copy;
    }
}

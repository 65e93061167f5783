/*
 * Supplies the storage and helpers for adding weak entries in key order: a caller searches with
 * binarySearchKeys, reuses a dead slot or inserts with insertLong and insertObject at one index,
 * then raises size. The fields are package-private and changed directly by such callers;
 * HomeDataManager's constructor locks on the array object first.
 */
package com.melratec.game.main.data;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * Array map from long keys, kept sorted and looked up by binary search, to {@link java.lang.ref.WeakReference}
 * values. Slots holding {@link #deletedMarker} or a cleared reference can be reused and are dropped by
 * {@link #compact()}.
 */
public class WeakSparseArray<E> {
    private static final Object deletedReferent = new Object();

    /**
     * The referent stays reachable through a static field, so the marker never reads as cleared
     * and is recognized by identity.
     */
    static final WeakReference<?> deletedMarker = new WeakReference<Object>(deletedReferent);

    /**
     * keys stays ascending over its first size slots, and values holds the matching reference at
     * the same index.
     */
    long[] keys = new long[10];
    WeakReference<?>[] values = new WeakReference[keys.length];
    int size = 0;
    boolean gcPending = false;

    /**
     * Slides live entries down in their old order, so keys stay sorted: [A, dead, B, marker] with
     * size 4 becomes [A, B] with size 2.
     */
    final void compact() {
        int n = size;

        long[] keys = this.keys;
        WeakReference<?>[] values = this.values;

        WeakReference<?> val;

        int o = 0;
        for (int i = 0; i < n; i++) {
            val = values[i];

            if (val != deletedMarker && val.get() != null) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        gcPending = false;
        size = o;
    }

    final boolean hasClearedReferences() {
        for (int i = 0; i < size; i++) {
            WeakReference<?> val = values[i];

            if (val.get() == null) {
                return true;
            }
        }
        return false;
    }

    public WeakSparseArray() {

    }

    /**
     * Returns the index of {@code key}, or the bitwise complement of the index where it would be inserted.
     */
    static int binarySearchKeys(long[] a, int size, long key) {
        // Keeps a[lo] < key <= a[hi], with -1 and size as bounds. For keys 3, 8, 15: key 8 gives
        // 1, key 9 gives ~2, key 20 gives ~3; with repeated keys the first is found.
        int hi = size;
        int lo = -1;
        while (hi - lo > 1) {
            int mid = (hi + lo) / 2;
            if (a[mid] < key) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        if (hi == size) {
            return ~size;
        }
        if (a[hi] == key) {
            return hi;
        }
        return ~hi;
    }

    /**
     * Given currentSize <= length, the growth branch is reached only when currentSize equals the
     * length, so copying up to array.length moves exactly the tail; the caller must keep the
     * returned array.
     */
    public static long[] insertLong(long[] array, int currentSize, int index, long element) {
        assert currentSize <= array.length;

        if (currentSize + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, currentSize - index);
            array[index] = element;
            return array;
        }

        long[] newArray = new long[idealArraySize(currentSize)];
        System.arraycopy(array, 0, newArray, 0, index);
        newArray[index] = element;
        System.arraycopy(array, index, newArray, index + 1, array.length - index);
        return newArray;
    }

    public static <T> T[] insertObject(T[] array, int currentSize, int index, T element) {
        assert currentSize <= array.length;

        if (currentSize + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, currentSize - index);

            array[index] = element;
            return array;
        }

        int resizedSize = idealArraySize(currentSize);

        // Created with the runtime component type so a WeakReference[] stays a WeakReference[].
        @SuppressWarnings("unchecked") T[] newArray =
                (T[]) Array.newInstance(array.getClass().getComponentType(),
                        resizedSize);
        System.arraycopy(array, 0, newArray, 0, index);
        newArray[index] = element;
        System.arraycopy(array, index, newArray, index + 1, array.length - index);

        return newArray;
    }

    private static int idealArraySize(int currentSize) {
        // Always bigger than currentSize, leaving room for the inserted element: 10 grows to 20.
        if (currentSize <= 4) {
            return 8;
        }
        return currentSize * 2;
    }

}

/*
 * List helpers: copying an array into a growable list, swapping two positions, and sorting a copy
 * of a list by a public field read through reflection.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class JieArrayListTools {

    public static <T> ArrayList<T> arrayToList(T[] array) {
        // Arrays.asList is fixed-size, so wrapping it in a new ArrayList gives a list that can
        // grow and shrink.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static void swap(ArrayList<?> list, int position1, int position2) {
        Collections.swap(list, position1, position2);
    }

    /**
     * A copy of the list sorted ascending by the public field named key.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ArrayList<T> orderByKeyList(final String key, ArrayList<T> list) {
        // Sorting a copy leaves the caller's list in its original order.
        ArrayList<T> orderList = new ArrayList<>(list);
        Collections.sort(orderList, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                try {
                    // getField finds public fields, inherited ones too, on each object's own
                    // class, and the two values must be Comparable with each other; a missing or
                    // inaccessible field becomes an IllegalArgumentException carrying the key.
                    return ((Comparable) o1.getClass().getField(key).get(o1)).compareTo(o2.getClass().getField(key).get(o2));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(key, e);
                }
            }
        });
        return orderList;
    }
}

/*
 * A List base whose size comes from count() and whose remove(int) is handed wholly to getItem, so
 * subclasses supply both along with AbstractList's get.
 */
package app.util;

import java.util.AbstractList;

import kotlin.jvm.internal.markers.KMutableList;

public abstract class IndexedList<E> extends AbstractList<E> implements KMutableList {

    protected IndexedList() {}

    // Removes and returns the element at the given index.
    public abstract E getItem(int index);

    public abstract int count();

    @Override
    public final E remove(int index) {
        // Being final, remove cannot be overridden; all removal behaviour lives in getItem.
        return getItem(index);
    }

    @Override
    public final int size() {
        return count();
    }

}

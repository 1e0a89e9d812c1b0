/*
 * Adapts a list that exposes elementCount and removeAt to the standard List contract, with size()
 * and remove(int) forwarding to those abstract methods.
 */
package collections.compat;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

public abstract class BaseIndexedList extends AbstractList implements List, KMutableList {
    protected BaseIndexedList() {}

    public abstract int elementCount();

    public abstract Object removeAt(int i);

    @Override
    public final Object remove(int i) {
        return removeAt(i);
    }

    @Override
    public final int size() {
        return elementCount();
    }
}

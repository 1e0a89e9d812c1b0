/*
 * Base class for list iterators that cannot change their list. add and set always throw
 * UnsupportedOperationException; the remaining ListIterator methods come from BaseList or
 * subclasses.
 */
package location.fused;

import java.util.ListIterator;

public abstract class ImmutableListIterator extends BaseList implements ListIterator {
    protected ImmutableListIterator() {
        super();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Abstract iterator base: subclasses supply hasNext and next, while the final remove always
 * rejects the call.
 */
package location.fused;

import java.util.Iterator;

/** Iterator whose remove always throws. */
public abstract class BaseList implements Iterator {
    protected BaseList() {
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

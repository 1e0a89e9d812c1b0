/*
 * Set view over a map's entries that tracks the map: size and iteration read the live map on each
 * call.
 */
package entries;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/** Read-only view of a map's entries. */
public final class EntrySet extends AbstractSet {
    private final Map map;

    public EntrySet(Map map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        // Wrapping the entry set makes the iterator's remove throw instead of deleting from the
        // map.
        return java.util.Collections.unmodifiableSet(map.entrySet()).iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}

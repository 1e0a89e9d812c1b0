/*
 * Each call builds a new EntrySet around the given map; nothing is cached.
 */
package collections.compat;

import java.util.Map;

import entries.EntrySet;

/** Base of MapsKt: the entry view of a map. */
public abstract class MapsBase {
    public static EntrySet entriesOf(Map map) {
        return new EntrySet(map);
    }
}

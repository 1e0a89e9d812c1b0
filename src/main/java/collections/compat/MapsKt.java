/*
 * Static helpers that pass map creation and conversion straight to Kotlin's standard collection
 * functions, except entriesOf, which delegates to MapsBase.
 */
package collections.compat;

import java.util.Map;

import entries.EntrySet;

public abstract class MapsKt extends MapsBase {
    /**
     * Returns a HashMap initial capacity large enough to hold expectedSize entries without
     * rehashing.
     */
    public static int mapCapacity(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    public static Map emptyMap() {
        return kotlin.collections.MapsKt.emptyMap();
    }

    public static Map toMap(Iterable pairs) {
        return kotlin.collections.MapsKt.toMap(pairs);
    }

    public static Map toMapCopy(Map map) {
        return kotlin.collections.MapsKt.toMap(map);
    }

    public static EntrySet entriesOf(Map map) {
        return MapsBase.entriesOf(map);
    }

}

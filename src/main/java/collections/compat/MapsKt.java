package collections.compat;

import java.util.Map;

import entries.EntrySet;

/**
 * Static forwarders only. Each method delegates unchanged to MapCapacity, MapsImpl or MapsBase.
 */
public abstract class MapsKt extends MapsBase {
    public static int mapCapacity(int expectedSize) {
        return MapCapacity.capacity(expectedSize);
    }

    public static Map emptyMap() {
        return MapsImpl.emptyMap();
    }

    public static Map toMap(Iterable pairs) {
        return MapsImpl.toMap(pairs);
    }

    public static Map toMapCopy(Map map) {
        return MapsImpl.toMapCopy(map);
    }

    public static EntrySet entriesOf(Map map) {
        return MapsBase.entriesOf(map);
    }

}
